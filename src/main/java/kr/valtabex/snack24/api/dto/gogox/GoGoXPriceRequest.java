/*
 * Price-quote request body that Gson serializes from its exposed fields; construction stamps the
 * appointment time, pay defaults to credit, and callers set the user code, vehicle and waypoints.
 */
package kr.valtabex.snack24.api.dto.gogox;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import lombok.Data;

@Data
public class GoGoXPriceRequest {

    @Expose
    @SerializedName("user_code")
    private String userCode;

    @Expose
    @SerializedName("appointment_at")
    private String appointmentAt;

    @Expose
    @SerializedName("vehicle")
    private String vehicle;

    @Expose
    @SerializedName("pay")
    private String pay = "credit";

    @Expose
    @SerializedName("waypoint")
    private Waypoint[] waypoint;

    /**
     * The appointment is set ten minutes after construction, rendered in Seoul time with its
     * offset, so a request built at 13:55 there carries T14:05:00+09:00.
     */
    public GoGoXPriceRequest(){
        Calendar calendar = Calendar.getInstance();
        // 지금부터 10분 뒤로 설정
        calendar.add(Calendar.MINUTE, 10);
        Date now = calendar.getTime();

        SimpleDateFormat simpleDate = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssXXX");
        TimeZone tz = TimeZone.getTimeZone("Asia/Seoul");
        simpleDate.setTimeZone(tz);

        appointmentAt = simpleDate.format(now);
    }
}
