/*
 * Shows one order's summary on a screen whose only exits lead to the main screen. onCreate reads
 * the order id from the launching intent and calls orderInfo, then wires two buttons that open
 * MainActivity and finish this activity. orderInfo shows the progress overlay, reads companyMember
 * and branch from the default shared preferences, and enqueues one detail request. The callback
 * fills the date, order number, status, total, departure, arrival and item line, or alerts on
 * failure, and hides the overlay in both cases. The system back key is swallowed.
 */
package kr.valtabex.snack24.activity.quickservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.util.Map;

import kr.valtabex.snack24.R;
import kr.valtabex.snack24.activity.MainActivity;
import kr.valtabex.snack24.api.dto.MessengerOrderDetail;
import kr.valtabex.snack24.api.dto.enumtype.OrderGoodsType;
import kr.valtabex.snack24.api.dto.enumtype.OrderStatus;
import kr.valtabex.snack24.api.dto.enumtype.OrderVehicle;
import kr.valtabex.snack24.util.CommonUtil;

import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class OrderConfirmActivity extends ValtabexActivity {
    private static final String TAG = "OrderConfirmActivity";

    /**
     * Static, so it holds the most recently created instance; it is set in onCreate before any
     * request starts.
     */
    public static Context mContext;

    public View progressOverlay;

    private String messengerOrderID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_confirm);
        mContext = this;
        progressOverlay = findViewById(R.id.progress_overlay);

        Intent intent = getIntent();
        // Sent as the third request argument in orderInfo; getStringExtra gives null when the
        // launcher put no such extra.
        messengerOrderID = intent.getStringExtra("messengerOrderID");
        Log.d(TAG, "messengerOrderID:" + messengerOrderID);
        orderInfo();


        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(OrderConfirmActivity.this, MainActivity.class);
                // CLEAR_TOP removes activities stacked above an existing MainActivity in the task,
                // and the finish() below drops this screen, so back from main does not return
                // here.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        };

        findViewById(R.id.button_go_to_main).setOnClickListener(clickListener);
        findViewById(R.id.button_home).setOnClickListener(clickListener);

    }

    /**
     * The two buttons wired in onCreate are therefore the only way out of this screen.
     */
    @Override
    public void onBackPressed() {
        // 이전 화면으로 못돌아가게 한다.
    }


    private void orderInfo () {
        // The overlay stays up until the callback hides it in onResponse or onFailure.
        CommonUtil.animateView(progressOverlay, View.VISIBLE);
        initValtabexConnect();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        // companyMember and branch are cast to String and become the first two request arguments.
        Map<String, Object> user = CommonUtil.getUserData(pref);

        retrofit2.Call<MessengerOrderDetail> call;
        call = valtabexConnect.messengerOrderDetail(
                (String)user.get("companyMember"),
                (String)user.get("branch"),
                messengerOrderID
        );

        // enqueue runs the request off the main thread; on Android, Retrofit delivers both
        // callbacks on the main thread, so they can update views directly.
        call.enqueue(new Callback<MessengerOrderDetail>() {
            @Override
            public void onResponse(retrofit2.Call<MessengerOrderDetail> call, Response<MessengerOrderDetail> response) {
                // An error status carries no order, so it is handled as a failed request.
                if (!response.isSuccessful()) {
                    // Routing through onFailure gives error statuses the same alert and overlay
                    // handling as network errors.
                    onFailure(call, new HttpException(response));
                    return;
                }
                Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@@@@@@@");
                Log.d(TAG, response.body().toString());

                MessengerOrderDetail messengerOrderDetail = response.body();
                String date = messengerOrderDetail.getCreateAt();
                // split takes a regex, so the dot is escaped; createAt needs at least three
                // dot-separated parts, else indexing throws ArrayIndexOutOfBoundsException, and
                // any fourth part is dropped.
                String[] dateParts = date.split("\\.");
                // For a value a.b.c the text becomes "a년 b월 c일 주문".
                date = dateParts[0] + "년 " + dateParts[1] + "월 " + dateParts[2] + "일 주문";

                ((TextView)findViewById(R.id.textview_date)).setText(date);
                ((TextView)findViewById(R.id.textview_order_id)).setText("주문번호 : " + messengerOrderDetail.getApiOrderId());
                ((TextView)findViewById(R.id.textview_status)).setText(OrderStatus.valueOf(messengerOrderDetail.getOrderStatus()).getTitle());
                ((TextView)findViewById(R.id.textview_amount)).setText("총액 : " + CommonUtil.getCurrencyFormat(String.valueOf(messengerOrderDetail.getSalePrice())) + "원");




                ((Button)findViewById(R.id.button_address_departure)).setText(messengerOrderDetail.getDepartureAddr1() + " " + messengerOrderDetail.getDepartureAddr2());
                ((TextView)findViewById(R.id.textview_departure_name)).setText(messengerOrderDetail.getDepartureName() + ", " + messengerOrderDetail.getDepartureCellPhone());

                ((Button)findViewById(R.id.button_address_arrival)).setText(messengerOrderDetail.getArrivalAddr1() + " " + messengerOrderDetail.getArrivalAddr2());
                ((TextView)findViewById(R.id.textview_arrival_name)).setText(messengerOrderDetail.getArrivalName() + ", " + messengerOrderDetail.getArrivalCellPhone());

                // Vehicle, trip and goods as the detail screen shows them, e.g. "오토바이, 편도, 서류, 2개".
                String info = OrderVehicle.오토바이.getCode().equals(messengerOrderDetail.getVehicle()) ? "오토바이" : "다마스";
                // The trip is always written as 편도. equals is called on the constant's code, so a
                // null vehicle falls to 다마스.
                info += ", 편도, ";
                // Appends the name of each OrderGoodsType whose code equals the order's goods
                // type; with no match nothing is added and the text reads like "다마스, 편도, , 1개".
                for (OrderGoodsType goodsType : OrderGoodsType.values()) {
                    if (goodsType.getCode().equals(messengerOrderDetail.getGoodsType())) {
                        info += goodsType.name();
                    }
                }
                ((TextView)findViewById(R.id.textview_order_info)).setText(info + ", " + messengerOrderDetail.getGoodsQuantity() + "개");

                // Hidden only after every field has been filled.
                CommonUtil.animateView(progressOverlay, View.GONE);

            }
            @Override
            public void onFailure(retrofit2.Call<MessengerOrderDetail> call, Throwable t) {
                // On failure the fields keep their layout defaults; the user is told and the overlay
                // is hidden.
                alert("주문조회실패");
                t.printStackTrace();
                CommonUtil.animateView(progressOverlay, View.GONE);
            }
        });

    }

}
