/*
 * Shows the quick-service home screen. It has order and order-list buttons, a dismissable info
 * panel, and a list of recently used addresses loaded from the server. onCreate binds the views,
 * attaches one shared click listener, and then requests recent addresses for the member and branch
 * held in default SharedPreferences. Each returned order becomes a row whose departure and arrival
 * buttons carry that order as their view tag. Tapping either button opens OrderActivity prefilled
 * with the order's address, name and phone. Back always returns to MainActivity.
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
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.valtabex.snack24.R;
import kr.valtabex.snack24.activity.MainActivity;
import kr.valtabex.snack24.api.dto.MessengerOrder;
import kr.valtabex.snack24.api.dto.MessengerOrderList;
import kr.valtabex.snack24.util.CommonUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class QuickServiceMainActivity extends ValtabexActivity {
    private static final String TAG = "QuickServiceMainActivit";

    /**
     * Static handle to the latest created instance; the network callback inflates its rows through
     * it.
     */
    public static Context mContext;

    ImageButton buttonBack;
    ImageButton buttonHome;

    Button buttonOrder;
    Button buttonOrderList;
    Button buttonEmptyInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_quick_service_main);

        // Set before recentAddress runs, so the callback can inflate rows with this activity's
        // context.
        mContext = this;

        // The views must be bound first, because SetListener attaches listeners to these fields
        // and they stay null until findViewById assigns them.
        InitializeView();
        SetListener();

        recentAddress();

        // The page's order-list request (pushLanding) opens the list over this screen.
        if ("orderList".equals(getIntent().getStringExtra("pushLanding"))) {
            // The click only works here because SetListener has already attached the shared
            // listener; performClick then runs the order-list case exactly as a tap would.
            buttonOrderList.performClick();
        }
    }

    @Override
    public void onBackPressed() {
        // super finishes this activity. The intent then brings an existing MainActivity forward,
        // and CLEAR_TOP with SINGLE_TOP removes anything above it instead of stacking a new copy.
        super.onBackPressed();

        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    public void InitializeView(){
        buttonBack = findViewById(R.id.button_back);
        buttonHome = findViewById(R.id.button_home);

        buttonOrder = findViewById(R.id.button_order);
        buttonOrderList = findViewById(R.id.button_order_list);
        buttonEmptyInfo = findViewById(R.id.button_empty_info);
    }

    public void SetListener(){
        // A single listener serves all five buttons and picks its action by view id.
        View.OnClickListener onClickListener = new View.OnClickListener(){

            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.button_back:
                    {
                        // The on-screen back button goes through the same path as the system back
                        // key, so it also lands on MainActivity.
                        onBackPressed();
                        break;
                    }
                    case R.id.button_order:
                    {
                        Intent intent = new Intent(getApplicationContext(), OrderActivity.class);
                        intent.putExtra("addressStatus", "");
                        // Starting from the application context rather than an activity requires
                        // FLAG_ACTIVITY_NEW_TASK.
                        getApplicationContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        break;
                    }
                    case R.id.button_order_list:
                    {
                        Intent intent = new Intent(getApplicationContext(), OrderListActivity.class);
                        getApplicationContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        break;
                    }
                    case R.id.button_empty_info:{
                        // GONE hides the panel and frees its space for the rest of this instance's
                        // life.
                        findViewById(R.id.layout_info).setVisibility(View.GONE);
                        break;
                    }
                }
            }
        };

        buttonBack.setOnClickListener(onClickListener);
        buttonHome.setOnClickListener(onClickListener);
        buttonOrder.setOnClickListener(onClickListener);
        buttonOrderList.setOnClickListener(onClickListener);
        buttonEmptyInfo.setOnClickListener(onClickListener);
    }

    private void recentAddress() {

        // One Intent is shared by every row's buttons. Each click rewrites addressType and all
        // four address extras before starting, so the values from an earlier row are replaced.
        final Intent intent = new Intent(getApplicationContext(), OrderActivity.class);

        View.OnClickListener Listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The tag is the MessengerOrder that was attached to this button when its row was
                // built in onResponse.
                MessengerOrder messengerOrder = (MessengerOrder) view.getTag();
                switch (view.getId()) {
                    case R.id.button_arrival:
                    {
                        System.out.println("button_arrival clicked");
                        Log.d(TAG, "ARRIVAL:" + messengerOrder.getAddress1());

                        intent.putExtra("addressType", "ARRIVAL");
                        intent.putExtra("address1", messengerOrder.getAddress1());
                        intent.putExtra("address2", messengerOrder.getAddress2());
                        intent.putExtra("name", messengerOrder.getName());
                        intent.putExtra("cellphone", messengerOrder.getCellPhone());
                        getApplicationContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        break;
                    }
                    case R.id.button_departure:
                    {
                        System.out.println("button_departure clicked");
                        Log.d(TAG, "DEPARTURE:" + messengerOrder.getAddress1());
                        intent.putExtra("addressType", "DEPARTURE");
                        intent.putExtra("address1", messengerOrder.getAddress1());
                        intent.putExtra("address2", messengerOrder.getAddress2());
                        intent.putExtra("name", messengerOrder.getName());
                        intent.putExtra("cellphone", messengerOrder.getCellPhone());
                        getApplicationContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        break;
                    }
                }

            }
        };

        // Used only to append a grey divider line after each address row.
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        LinearLayout addressList = findViewById(R.id.layoutAddressList);

        // Must run before valtabexConnect is used below; it builds the client on first call.
        initValtabexConnect();

        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        String companyMemberID = CommonUtil.getCompanyMemberID(sp);
        // Both IDs identify the signed-in member and branch for the recent-address request below.
        String branchID = CommonUtil.getBranchID(sp);

        // The request is asynchronous; Retrofit on Android delivers the callback on the main
        // thread, so views can be changed directly inside it.
        this.valtabexConnect.recentOrderAddressList(companyMemberID, branchID, "all").enqueue(new Callback<MessengerOrderList>() {
            @Override
            public void onResponse(Call<MessengerOrderList> call, Response<MessengerOrderList> response) {
                Log.d(TAG, "response : " + response);
                Log.d(TAG, "Status Code : " + response.code());
                if (response.isSuccessful()) {
                    // Only status 200 fills the list. Another 2xx code logs that there is no
                    // history and leaves the no-list text visible.
                    if(response.code() == 200) {
                        // 최근 이용 주소 조회 성공
                        findViewById(R.id.textView_no_list).setVisibility(View.GONE);
                        MessengerOrderList orderList = response.body();
                        Log.d(TAG, orderList.toString());
                        // Each order adds one row plus one divider, so 3 orders add 6 children to
                        // addressList.
                        for(MessengerOrder messengerOrder : orderList.getMessengerOrderList()) {
                            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_main_address,null);

                            TextView textViewRecentAddress = view.findViewById(R.id.textview_recent_address);
                            textViewRecentAddress.setText(messengerOrder.getAddress1());

                            TextView textViewRecentName = view.findViewById(R.id.textview_recent_name);
                            textViewRecentName.setText(messengerOrder.getName() + " " + messengerOrder.getCellPhone());

                            Button buttonfromAddress = view.findViewById(R.id.button_departure);
                            buttonfromAddress.setTag(messengerOrder);
                            buttonfromAddress.setOnClickListener(Listener);

                            Button buttontoAddress = view.findViewById(R.id.button_arrival);
                            buttontoAddress.setTag(messengerOrder);
                            buttontoAddress.setOnClickListener(Listener);

                            addressList.addView(view);

                            // With attachToRoot true, the divider is added straight into
                            // addressList in the same pass.
                            inflater.inflate(R.layout.layout_grey_line,addressList,true);
                        }

                    } else {
                        Log.d(TAG, "최근이용내역없음");
                    }
                } else {
                    // An error status is only logged; the list stays empty.
                    Log.e(TAG, "Status Code : " + response.code());
                }
            }

            @Override
            public void onFailure(Call<MessengerOrderList> call, Throwable throwable) {
                // A network or conversion failure is only logged, and the screen keeps its initial
                // state.
                Log.e(TAG, "throwable : " + throwable);
            }
        });
    }
}
