/*
 * Shows one order's full detail with its status history, for the order id passed in the
 * messengerOrderID extra. onCreate stores the id, calls orderInfo, and wires button_back to
 * onBackPressed. orderInfo shows the overlay, reads companyMember and branch from the default
 * shared preferences, and enqueues one detail request. On success the callback fills the header
 * fields and appends one inflated row per history entry. It then fills departure, arrival and an
 * item summary line and hides the overlay; on failure it alerts and hides the overlay.
 */
package kr.valtabex.snack24.activity.quickservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;

import kr.valtabex.snack24.R;
import kr.valtabex.snack24.api.dto.MessengerOrderDetail;
import kr.valtabex.snack24.api.dto.enumtype.OrderGoodsType;
import kr.valtabex.snack24.api.dto.enumtype.OrderStatus;
import kr.valtabex.snack24.api.dto.enumtype.OrderVehicle;
import kr.valtabex.snack24.util.CommonUtil;

import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

/**
 *
 *
 * 주문 상세 화면
 *
 */

public class OrderDetailActivity extends ValtabexActivity {
    private static final String TAG = "OrderDetailActivity";

    /**
     * Static and set in onCreate; the callback passes it to LayoutInflater when building history
     * rows.
     */
    public static Context mContext;

    public View progressOverlay;

    private String messengerOrderID;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        mContext = this;
        progressOverlay = findViewById(R.id.progress_overlay);

        Intent intent = getIntent();
        // OrderListActivity fills this extra with the tapped order's encrypted id.
        messengerOrderID = intent.getStringExtra("messengerOrderID");
        Log.d(TAG, "messengerOrderID:" + messengerOrderID);
        orderInfo();


        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sends the on-screen back button down the same path as the system back key.
                onBackPressed();
            }
        };


        findViewById(R.id.button_back).setOnClickListener(clickListener);


    }

    private void orderInfo () {
        // The overlay stays visible until onResponse or onFailure hides it.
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

        // Retrofit on Android runs both callbacks on the main thread, so they may touch views
        // directly.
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
                // dot-separated parts, else indexing throws, and a.b.c becomes "a년 b월 c일 주문".
                String[] dateParts = date.split("\\.");
                date = dateParts[0] + "년 " + dateParts[1] + "월 " + dateParts[2] + "일 주문";

                ((TextView)findViewById(R.id.textview_date)).setText(date);
                ((TextView)findViewById(R.id.textview_order_id)).setText("주문번호 : " + messengerOrderDetail.getApiOrderId());
                ((TextView)findViewById(R.id.textview_status)).setText(OrderStatus.valueOf(messengerOrderDetail.getOrderStatus()).getTitle());
                ((TextView)findViewById(R.id.textview_amount)).setText("총액 : " + CommonUtil.getCurrencyFormat(String.valueOf(messengerOrderDetail.getSalePrice())) + "원");

                LinearLayout linearLayout = findViewById(R.id.layout_table_status_history);
                // The array is iterated directly, so it must be non-null; an empty array adds no
                // rows.
                MessengerOrderDetail.MessengerOrderHis[] messengerOrderHis = messengerOrderDetail.getMessengerOrderHisList();
                // Rows follow array order, each showing the entry's createAt, two spaces, then its
                // status title. OrderStatus.valueOf needs the exact name of a constant and throws
                // IllegalArgumentException otherwise.
                for (MessengerOrderDetail.MessengerOrderHis his : messengerOrderHis) {
                    LayoutInflater inflater = LayoutInflater.from(OrderDetailActivity.mContext);
                    // A fresh view is inflated per entry, since one view can be added to a parent
                    // only once.
                    View view = inflater.inflate(R.layout.layout_order_status_in_history, null);
                    ((TextView) view.findViewById(R.id.textview_order_status)).setText(his.getCreateAt() + "  " + OrderStatus.valueOf(his.getOrderStatus()).getTitle());
                    // Rows are only appended and the container is not cleared here; orderInfo runs
                    // only from onCreate.
                    linearLayout.addView(view);
                }

                ((Button)findViewById(R.id.button_address_departure)).setText(messengerOrderDetail.getDepartureAddr1() + " " + messengerOrderDetail.getDepartureAddr2());
                ((TextView)findViewById(R.id.textview_departure_name)).setText(messengerOrderDetail.getDepartureName() + ", " + messengerOrderDetail.getDepartureCellPhone());

                ((Button)findViewById(R.id.button_address_arrival)).setText(messengerOrderDetail.getArrivalAddr1() + " " + messengerOrderDetail.getArrivalAddr2());
                ((TextView)findViewById(R.id.textview_arrival_name)).setText(messengerOrderDetail.getArrivalName() + ", " + messengerOrderDetail.getArrivalCellPhone());

                String info;
                // Any code other than the motorcycle code shows as 다마스. getVehicle() is the
                // receiver of equals, so it must be non-null.
                if (messengerOrderDetail.getVehicle().equals(OrderVehicle.오토바이.getCode())) {
                    info = "오토바이";
                } else {
                    info = "다마스";
                }

                // The trip is always written as 편도; only vehicle, goods and quantity come from the
                // order.
                info += ", 편도, ";

                // Five goods codes map to fixed labels. An unmatched code appends nothing, giving
                // text like "오토바이, 편도, , 2개".
                if (messengerOrderDetail.getGoodsType().equals(OrderGoodsType.서류.getCode())) {
                    info += "서류";
                } else if (messengerOrderDetail.getGoodsType().equals(OrderGoodsType.소박스.getCode())) {
                    info += "소박스";
                } else if (messengerOrderDetail.getGoodsType().equals(OrderGoodsType.대박스.getCode())) {
                    info += "대박스";
                } else if (messengerOrderDetail.getGoodsType().equals(OrderGoodsType.기타.getCode())) {
                    info += "기타";
                }  else if (messengerOrderDetail.getGoodsType().equals(OrderGoodsType.일반화물.getCode())) {
                    info += "일반화물";
                }
                info += ", " + messengerOrderDetail.getGoodsQuantity() + "개";
                ((TextView)findViewById(R.id.textview_order_info)).setText(info);

                // Hidden only after every field has been filled.
                CommonUtil.animateView(progressOverlay, View.GONE);

            }
            @Override
            public void onFailure(retrofit2.Call<MessengerOrderDetail> call, Throwable t) {
                // The fields keep their layout defaults; only the alert and the hidden overlay
                // mark the failure.
                alert("주문조회실패");
                t.printStackTrace();
                CommonUtil.animateView(progressOverlay, View.GONE);
            }
        });

    }

}
