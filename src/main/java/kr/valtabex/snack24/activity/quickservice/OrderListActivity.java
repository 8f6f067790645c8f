/*
 * Lists the user's orders one month at a time and opens the detail screen for a tapped order. year
 * and month start at the current calendar month, and the previous and next buttons shift them and
 * call getOrderList again. getOrderList updates the month heading, clears the list and enqueues a
 * request with companyMember, branch, year and month. The callback appends one row per order,
 * tagged with that order's encrypted id, or a single empty-state row. A request counter lets the
 * latest request supersede earlier ones, so quick month changes show only the last month chosen.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;
import java.util.Map;

import kr.valtabex.snack24.R;
import kr.valtabex.snack24.api.dto.MessengerOrderDetail;
import kr.valtabex.snack24.api.dto.MessengerOrderDetailList;
import kr.valtabex.snack24.api.dto.enumtype.OrderStatus;
import kr.valtabex.snack24.util.CommonUtil;

import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class OrderListActivity extends ValtabexActivity {
    private static final String TAG = "OrderListActivity";
    /**
     * Static and set in onCreate; the row click handler and the callback use it as their context.
     */
    public static Context mContext;
    public View progressOverlay;

    /**
     * Together with month, the month shown and requested; month runs from 1 to 12.
     */
    private int year;
    private int month;

    /**
     * Counts the list requests; only the answer to the latest one fills the list.
     */
    private int orderListRequests;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_list);
        mContext = this;
        progressOverlay = findViewById(R.id.progress_overlay);

        final Calendar currentDate = Calendar.getInstance();
        year = currentDate.get(Calendar.YEAR);
        // Calendar.MONTH is zero-based, with January as 0, so one is added to match the 1 to 12
        // range used by the buttons and the request.
        month = currentDate.get(Calendar.MONTH) + 1;

        initEventHandler();

        getOrderList();

    }

    /**
     * One listener serves all three buttons and picks its action by view id.
     */
    private void initEventHandler () {
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.button_back :
                        Log.d(TAG, "######### button_back ############## ");
                        onBackPressed();
                        break;
                    case R.id.button_month_previous :
                        Log.d(TAG, "######### button_month_previous ############## ");
                        // Stepping back from month 1 wraps to month 12 of the previous year, e.g.
                        // year Y month 1 becomes year Y-1 month 12.
                        if (month == 1) {
                            year--;
                            month = 12;
                        } else {
                            month--;
                        }
                        // A new request starts at once even if an earlier one is still pending;
                        // the counter in getOrderList decides which answer is shown.
                        getOrderList();
                        break;
                    case R.id.button_month_next :
                        Log.d(TAG, "######### button_month_next ############## ");
                        // Stepping forward from month 12 wraps to month 1 of the next year, e.g.
                        // year Y month 12 becomes year Y+1 month 1.
                        if (month == 12) {
                            year++;
                            month = 1;
                        } else {
                            month++;
                        }
                        getOrderList();
                        break;
                }
            }
        };


        findViewById(R.id.button_back).setOnClickListener(clickListener);
        findViewById(R.id.button_month_previous).setOnClickListener(clickListener);
        findViewById(R.id.button_month_next).setOnClickListener(clickListener);
    }



    private void getOrderList() {
        ((TextView)findViewById(R.id.textview_query_date)).setText(year + "년 " + month + "월");
        CommonUtil.animateView(progressOverlay, View.VISIBLE);

        // Each row's tag holds the order's encrypted id; a tap sends it to OrderDetailActivity as
        // the messengerOrderID extra.
        View.OnClickListener itemClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The cast relies on the tag set when the row is built in onResponse.
                String messengerOrderID = (String)view.getTag();
                Intent intent = new Intent(OrderListActivity.mContext, OrderDetailActivity.class);
                intent.putExtra("messengerOrderID", messengerOrderID);
                OrderListActivity.mContext.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
            }
        };

        initValtabexConnect();
        SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(this);
        Map<String, Object> user = CommonUtil.getUserData(pref);

        retrofit2.Call<MessengerOrderDetailList> call;
        // year and month go out as plain decimal strings, so March is sent as "3", not "03".
        call = valtabexConnect.messengerOrderList(
                (String)user.get("companyMember"),
                (String)user.get("branch"),
                String.valueOf(year),
                String.valueOf(month)
        );

        Log.d(TAG, "[year]:" + year);
        Log.d(TAG, "[month]:" + month);

        final LinearLayout linearLayout = findViewById(R.id.layout_table_order);
        // Cleared before sending, so the previous month's rows vanish at once and each response
        // only appends.
        linearLayout.removeAllViews();

        // The pre-increment gives this request the new count, e.g. the third call captures 3; each
        // callback compares it with the field when it runs.
        final int request = ++orderListRequests;
        call.enqueue(new Callback<MessengerOrderDetailList>() {
            @Override
            public void onResponse(retrofit2.Call<MessengerOrderDetailList> call, Response<MessengerOrderDetailList> response) {
                // A later getOrderList has started since this request, so its result is dropped.
                // With requests 2 and 3 in flight, a late answer to 2 adds nothing, and request 3
                // handles the list and overlay.
                if (request != orderListRequests) {
                    return;
                }
                // An error status carries no list, so it is handled as a failed request.
                if (!response.isSuccessful()) {
                    onFailure(call, new HttpException(response));
                    return;
                }
                Log.d(TAG, response.body().toString());
                MessengerOrderDetailList messengerOrderDetailList = response.body();

                // A null array and an empty array both lead to the empty-state row and a blank
                // count.
                if (messengerOrderDetailList.getMessengerOrder() != null && messengerOrderDetailList.getMessengerOrder().length > 0) {
                    ((TextView)findViewById(R.id.textview_list_count)).setText("총 " + messengerOrderDetailList.getMessengerOrder().length + "개의 주문내역이 있습니다.");
                    // Rows are appended in the order the server returned them; OrderStatus.valueOf
                    // throws IllegalArgumentException for a status that names no constant.
                    for (MessengerOrderDetail messengerOrderDetail : messengerOrderDetailList.getMessengerOrder()) {
                        LayoutInflater inflater = LayoutInflater.from(OrderListActivity.mContext);
                        View view = inflater.inflate(R.layout.layout_order_list, null);
                        ((TextView)view.findViewById(R.id.textview_order_id)).setText("주문번호 : " + messengerOrderDetail.getApiOrderId());
                        ((TextView)view.findViewById(R.id.textview_order_address)).setText(messengerOrderDetail.getArrivalAddr1() + " " + messengerOrderDetail.getArrivalAddr2());
                        ((TextView)view.findViewById(R.id.textview_order_name)).setText(messengerOrderDetail.getArrivalName() + " (" + messengerOrderDetail.getArrivalCellPhone() + ")");
                        ((TextView)view.findViewById(R.id.textview_order_status)).setText(OrderStatus.valueOf(messengerOrderDetail.getOrderStatus()).getTitle());
                        ((TextView)view.findViewById(R.id.textview_order_status_updated)).setText("(" + messengerOrderDetail.getLastUpdated() + ")");
                        ((TextView)view.findViewById(R.id.textview_order_amount)).setText(CommonUtil.getCurrencyFormat(String.valueOf(messengerOrderDetail.getSalePrice())) + "원");

                        // This tag is the value itemClickListener reads and forwards to the detail
                        // screen.
                        view.setTag(messengerOrderDetail.getMessengerOrderEncrypted());
                        view.setOnClickListener(itemClickListener);
                        linearLayout.addView(view);
                    }
                } else {
                    ((TextView)findViewById(R.id.textview_list_count)).setText("");
                    // The empty-state layout goes into the same container the order rows use, so
                    // the next getOrderList clears it too.
                    LayoutInflater inflater = LayoutInflater.from(OrderListActivity.mContext);
                    View view = inflater.inflate(R.layout.layout_order_list_empty, null);
                    linearLayout.addView(view);
                }
                // Reached after either branch, so the overlay is hidden whether or not orders were
                // found.
                CommonUtil.animateView(progressOverlay, View.GONE);

            }
            @Override
            public void onFailure(retrofit2.Call<MessengerOrderDetailList> call, Throwable t) {
                // A stale failure stays silent too: no alert, and the overlay is left to the newer
                // request.
                if (request != orderListRequests) {
                    return;
                }
                alert("목록조회실패");
                t.printStackTrace();
                CommonUtil.animateView(progressOverlay, View.GONE);
            }
        });
    }




}
