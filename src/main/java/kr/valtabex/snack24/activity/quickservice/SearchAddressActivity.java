/*
 * Lets the user pick a departure or arrival address, chosen by the addressType extra. On start it
 * lists recent addresses of that type from the server; each row can be deleted, or tapped to hand
 * its address back to the open OrderActivity, and another button deletes them all. Searching with
 * a keyword of two or more characters (button or Enter) clears the list, removes the recent
 * section and pages through Kakao map address search 30 results at a time. It appends rows that
 * open AddressDetailActivity. The page and searches fields are shared between searchKeyword and
 * the recursive displaySearchAddressResult, so a new search restarts at page 1 and stops older
 * ones.
 */
package kr.valtabex.snack24.activity.quickservice;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.constraintlayout.widget.ConstraintLayout;

import kr.valtabex.snack24.R;
import kr.valtabex.snack24.api.client.KakaoMapRepository;
import kr.valtabex.snack24.api.dto.Location;
import kr.valtabex.snack24.api.dto.MessengerOrder;
import kr.valtabex.snack24.api.dto.MessengerOrderList;
import kr.valtabex.snack24.api.dto.RecentAddress;
import kr.valtabex.snack24.util.CommonUtil;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.HttpException;
import retrofit2.Response;

public class SearchAddressActivity extends ValtabexActivity {

    private static final String TAG = "SearchAddressActivity";

    /**
     * Static handle to the latest instance, used for the go-home dialog and for inflating recent
     * rows in callbacks.
     */
    public static Context mContext;

    /**
     * The 1-based page of the next Kakao request. searchKeyword resets it, and each successful
     * page advances it until the response meta reports the end.
     */
    private int page = 1;
    /**
     * Counts the keyword searches; pages that arrive for an earlier search are dropped.
     */
    private int searches;
    /**
     * Read once per search, so later pages reuse it even if the text field changes meanwhile. It
     * keeps any surrounding spaces as typed.
     */
    private String stringSearchKeyword;
    /**
     * Taken from the launching intent. It must be present, since each server call and delete
     * lowercases it to build the spot or type parameter.
     */
    private String addressType;
    /**
     * Korean label derived from addressType, used in the title, the status text and the
     * AddressDetailActivity extras.
     */
    private String strAddressType;

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_address);

        mContext = this;

        initEventHandler();

        Button button_remove_all_recent = findViewById(R.id.button_remove_all_recent);
        // OR-ing in the underline flag keeps the button's existing paint flags.
        button_remove_all_recent.setPaintFlags(button_remove_all_recent.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        // addressType - 출발지 or 도착지
        addressType = getIntent().getStringExtra("addressType");
        // Calling equals on the constant keeps the check safe when the extra is absent.
        if ("DEPARTURE".equals(addressType)) {
            strAddressType = "출발지";
        } else if ("ARRIVAL".equals(addressType)) {
            strAddressType = "도착지";
        }

        TextView tap_title = findViewById(R.id.textview_title);
        tap_title.setText(strAddressType + " 주소검색");
        TextView textViewSearchStaus = findViewById(R.id.textview_search_staus);
        textViewSearchStaus.setText("최근 " + strAddressType);

        // 최근 이용 주소 조회
        recentAddress();
    }

    /**
     * Wires the four buttons to one listener dispatched by id, and the keyword field to an
     * Enter-key listener.
     */
    private void initEventHandler() {

        // 버튼 리스너 등록
        Button.OnClickListener actionListener = new Button.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (view.getId()) {
                    case R.id.button_home:
                        Log.d(TAG, "######### button_home ############## ");
                        goHome(mContext);
                        break;
                    case R.id.button_back:
                        Log.d(TAG, "######### button_back ############## ");
                        onBackPressed();
                        break;
                    case R.id.button_remove_all_recent:
                        Log.d(TAG, "######### button_remove_all_recent ############## ");
                        // 최근 이용 주소 지우기
                        // 화면 결과 레이아웃
                        final LinearLayout addressList = findViewById(R.id.layout_table_result);

                        // 사용자 정보 - sharedPreference에서 조회
                        final SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(mContext);
                        String companyMemberID = CommonUtil.getCompanyMemberID(sp);
                        String branchID = CommonUtil.getBranchID(sp);

                        // A delete-all request sends no order identifier, unlike the single-row
                        // delete, which sends the row's encrypted order. It is scoped by the
                        // lowercased address type.
                        RecentAddress recentAddress = RecentAddress.builder()
                                .deleteAllYN("Y")
                                .messengerOrder("")
                                .spot(addressType.toLowerCase())
                                .build();

                        // The client is already built, because onCreate calls recentAddress, which
                        // runs initValtabexConnect before any button can be tapped.
                        valtabexConnect.deleteRecentAddress(companyMemberID, branchID, recentAddress).enqueue(new Callback<Void>() {
                            @Override
                            public void onResponse(Call<Void> call, Response<Void> response) {
                                // An error status deleted nothing, so it is handled as a failed
                                // request and the rows stay shown.
                                if (!response.isSuccessful()) {
                                    onFailure(call, new HttpException(response));
                                    return;
                                }
                                // Only ConstraintLayout children, the recent rows, are hidden.
                                // They stay in the layout, so the child count does not change and
                                // other child types are left as they are.
                                int countChildAddressList = addressList.getChildCount();
                                for (int i = 0; i < countChildAddressList; i++) {
                                    View viewChildAddressList = addressList.getChildAt(i);
                                    if (viewChildAddressList instanceof ConstraintLayout) {
                                        viewChildAddressList.setVisibility(View.GONE);
                                        System.out.println("@@@@@@@@@@@@@@@@@@@ "+viewChildAddressList.getId());
                                    }
                                }
                                Log.d(TAG, "" + response.code());
                                // After the rows are hidden, the empty-list text is shown in their
                                // place.
                                findViewById(R.id.textView_no_list).setVisibility(View.VISIBLE);
                            }

                            @Override
                            public void onFailure(Call<Void> call, Throwable throwable) {
                                alert("최근사용주소 전체 삭제 요청 실패");
                                throwable.printStackTrace();
                            }
                        });
                        break;
                    // The search button and the Enter key both go through searchKeyword, so they
                    // share the same validation.
                    case R.id.button_search:
                        Log.d(TAG, "######### button_search ############## ");
                        searchKeyword();
                        break;
                }
            }
        };
        findViewById(R.id.button_back).setOnClickListener(actionListener);
        findViewById(R.id.button_home).setOnClickListener(actionListener);
        findViewById(R.id.button_search).setOnClickListener(actionListener);
        findViewById(R.id.button_remove_all_recent).setOnClickListener(actionListener);

        View.OnKeyListener onKeyListener = new View.OnKeyListener() {
            @Override
            public boolean onKey(View view, int keyCode, KeyEvent event) {
                Log.d(TAG, "@@@@@@@@@@@@@ OnKeyListener called @@@@@@@@@@@@ ");

                // Acting only on ACTION_DOWN runs one search per key press rather than also on the
                // up event. Returning true consumes the key, so Enter inserts nothing into the
                // field.
                if((event.getAction()==KeyEvent.ACTION_DOWN)&&(keyCode==KeyEvent.KEYCODE_ENTER)){
                    Log.d(TAG, "@@@@@@@@@@@@@ KEYCODE_ENTER @@@@@@@@@@@@ ");
                    searchKeyword();
                    return true;
                }
                return false;
            }
        };
        findViewById(R.id.edittext_search_keyword).setOnKeyListener(onKeyListener);
    }

    /**
     최근 이용 주소 조회
     */
    private void recentAddress() {

        // 사용자 정보 - sharedPreference에서 조회
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        String companyMemberID = CommonUtil.getCompanyMemberID(sp);
        String branchID = CommonUtil.getBranchID(sp);

        // 화면 결과 레이아웃
        LinearLayout addressList = findViewById(R.id.layout_table_result);

        // Shared by each recent row's delete button and address text; the row's MessengerOrder
        // travels in the view tag.
        View.OnClickListener Listener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final MessengerOrder messengerOrder = (MessengerOrder) view.getTag();
                switch (view.getId()) {
                    case R.id.button_delete_recent:
                    {
                        System.out.println("button_delete_recent clicked");

                        // A single delete identifies the row by its encrypted order value, with
                        // deleteAllYN set to N.
                        RecentAddress recentAddress = RecentAddress.builder()
                                .deleteAllYN("N")
                                .messengerOrder(messengerOrder.getMessengerOrderEncrypted())
                                .spot(addressType.toLowerCase())
                                .build();

                        valtabexConnect.deleteRecentAddress(companyMemberID, branchID, recentAddress).enqueue(new Callback<Void>() {
                            @Override
                            public void onResponse(Call<Void> call, Response<Void> response) {
                                Log.d(TAG, "" + response.code());
                                if (!response.isSuccessful()) {
                                    onFailure(call, new HttpException(response));
                                    return;
                                }
                                // The delete button's parent is the row root. Hiding it takes the
                                // whole row off screen after the server confirms the delete.
                                ConstraintLayout row = (ConstraintLayout) view.getParent();
                                row.setVisibility(View.GONE);
                            }

                            @Override
                            public void onFailure(Call<Void> call, Throwable throwable) {
                                alert("최근사용주소 삭제 요청 실패");
                                throwable.printStackTrace();
                            }
                        });
                        break;
                    }
                    case R.id.textview_recent_address:
                    {
                        System.out.println("textview_recent_address");
                        // Hands the picked address to the OrderActivity instance held in its
                        // static mContext, so an OrderActivity must already exist. It refreshes
                        // that screen's display and then leaves this one through back.
                        OrderActivity orderActivity = (OrderActivity)OrderActivity.mContext;
                        orderActivity.setAddress(addressType, messengerOrder.getAddress1(), messengerOrder.getAddress2(), messengerOrder.getName(), messengerOrder.getCellPhone());
                        orderActivity.displayOrderInfo();
                        onBackPressed();
                        break;
                    }
                }
            }
        };

        initValtabexConnect();
        // Unlike the main screen's request, this one asks only for recent addresses of the current
        // type.
        this.valtabexConnect.recentOrderAddressList(companyMemberID, branchID, addressType.toLowerCase()).enqueue(new Callback<MessengerOrderList>() {
            @Override
            public void onResponse(Call<MessengerOrderList> call, Response<MessengerOrderList> response) {
                Log.d(TAG, "response : " + response);
                Log.d(TAG, "Status Code : " + response.code());
                // A keyword search started meanwhile has removed the recent section; its results
                // keep the list.
                if (findViewById(R.id.constraint_layout_recent_address) == null) {
                    return;
                }
                if (response.isSuccessful()) {
                    // Only status 200 fills the list; another 2xx code just logs that there is no
                    // history.
                    if(response.code() == 200) {
                        findViewById(R.id.textView_no_list).setVisibility(View.GONE);
                        MessengerOrderList orderList = response.body();
                        Log.d(TAG, orderList.toString());
                        for(MessengerOrder messengerOrder : orderList.getMessengerOrderList()) {
                            // Each row shows the creation time, the full address and the name with
                            // phone. Its delete button and address text both carry the order as a
                            // tag.
                            View view = LayoutInflater.from(mContext).inflate(R.layout.layout_recent_address,null);

                            TextView textViewRecentAddressDate = view.findViewById(R.id.textview_recent_address_date);
                            textViewRecentAddressDate.setText(messengerOrder.getCreateAt());

                            TextView textViewRecentAddress = view.findViewById(R.id.textview_recent_address);
                            textViewRecentAddress.setText(messengerOrder.getAddress1() + " " + messengerOrder.getAddress2());

                            TextView textViewRecentName = view.findViewById(R.id.textview_recent_name);
                            textViewRecentName.setText(messengerOrder.getName() + " " + messengerOrder.getCellPhone());

                            ImageButton button_delete_recent = view.findViewById(R.id.button_delete_recent);
                            button_delete_recent.setTag(messengerOrder);
                            button_delete_recent.setOnClickListener(Listener);
                            textViewRecentAddress.setTag(messengerOrder);
                            textViewRecentAddress.setOnClickListener(Listener);

                            // Rows go into layout_table_result, the same layout that searchKeyword
                            // clears and the delete-all handler scans.
                            addressList.addView(view);
                        }

                    } else {
                        Log.d(TAG, "최근이용내역없음");
                    }
                } else {
                    Log.e(TAG, "Status Code : " + response.code());
                }
            }

            @Override
            public void onFailure(Call<MessengerOrderList> call, Throwable throwable) {
                Log.e(TAG, "throwable : " + throwable);
            }
        });
    }

    /**
     카카오 지도 주소 검색 작업 수행
     */
    private void searchKeyword() {
        EditText search_keyword = findViewById(R.id.edittext_search_keyword);
        stringSearchKeyword = search_keyword.getText().toString();

        Log.d(TAG, "########### 주소검색실행 : " + stringSearchKeyword + " ##############");

        // Both checks use the trimmed text. For example, "  " hits the empty alert, and "a " trims
        // to length 1 and hits the two-character alert.
        if ("".equals(stringSearchKeyword.trim())) {
            alert("검색어를 입력해주세요.");
            return;
        } else if (stringSearchKeyword.trim().length() < 2) {
            alert("검색어를 2자 이상 입력해주세요.");
            return;
        }

        // Both are updated before any request is sent. Paging then restarts at 1, and callbacks
        // still pending from the previous search compare unequal and stop.
        page = 1;
        searches++;
        // 화면 결과 레이아웃
        LinearLayout addressList = findViewById(R.id.layout_table_result);
        addressList.removeAllViews();
        // 최근 이용 주소 정보 삭제
        LinearLayout layout_search_address = findViewById(R.id.layout_search_address);
        // The recent section is removed rather than hidden, so findViewById then returns null,
        // which a late recent-address callback checks in order to skip adding rows.
        layout_search_address.removeView(findViewById(R.id.constraint_layout_recent_address));

        // 키보드 숨김
        EditText edit = findViewById(R.id.edittext_search_keyword);
        InputMethodManager imm = (InputMethodManager)getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hiding the keyboard through the field's window token uncovers the result list.
        imm.hideSoftInputFromWindow(edit.getWindowToken(), 0);

        displaySearchAddressResult();
    }

    /**
     카카오 지도 주소 검색 작업 결과 화면 출력
     */
    private void displaySearchAddressResult() {

        // Captures the counter for this chain. For example, search A sets it to 1; if search B
        // raises it to 2 before A's page arrives, A's callback sees 1 != 2, adds nothing and
        // requests no further pages.
        final int search = searches;
        // Requests pages of 30 results for the stored keyword and the current page.
        KakaoMapRepository.getInstance().getAddressList(stringSearchKeyword, page, 30, new KakaoMapRepository.ResponseListener(){
            @Override
            public void onSuccessResponse(Location location) {
                if (search != searches) {
                    return;
                }
                Log.d(TAG, " Search Results : " + location.getMeta().toString());

                final LinearLayout addressList = findViewById(R.id.layout_table_result);

                // A zero total only raises the alert; the loop below still adds whatever documents
                // the response holds.
                if(location.getMeta().getTotal_count() == 0) {
                    alert("검색결과가 없습니다.");
                }

                for(Location.Document document : location.documentsList) {
                    String addressName = document.getAddress_name();
                    // Appends the building name when there is a road address and its building name
                    // is not empty. For example, address "A-dong 1" with building "B Tower" is
                    // shown as "A-dong 1 (B Tower)".
                    if( document.getRoad_address() != null && !"".equals(document.getRoad_address().getBuilding_name()) ){
                        Log.d(TAG, document.getAddress_name() + "[" + document.getRoad_address().getBuilding_name() + "]");
                        addressName += " (" + document.getRoad_address().getBuilding_name() + ")";
                    }

                    View view = LayoutInflater.from(SearchAddressActivity.this).inflate(R.layout.layout_seach_address_result,null);
                    TextView textViewRecentAddress = view.findViewById(R.id.textview_recent_address);
                    textViewRecentAddress.setText(addressName);
                    addressList.addView(view);

                    View.OnClickListener actionListener = new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            switch (view.getId()) {
                                case R.id.textview_recent_address:
                                {
                                    TextView textSearchAddress = (TextView) view;
                                    Log.i(TAG, "# " + textSearchAddress.getText() + " # ");

                                    Intent intent = new Intent(getApplicationContext(), AddressDetailActivity.class);
                                    // The shown text, including any building suffix, is passed on
                                    // as address1 together with both type values.
                                    intent.putExtra("address1", textSearchAddress.getText().toString());
                                    intent.putExtra("addressType", addressType);
                                    intent.putExtra("strAddressType", strAddressType);
                                    getApplicationContext().startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                                    break;
                                }
                            }
                        }
                    };
                    view.findViewById(R.id.textview_recent_address).setOnClickListener(actionListener);
                }

                // Pages are fetched one after another, each from the previous page's callback, so
                // rows append in order. For example, 70 results take pages 1, 2 and 3 with 30, 30
                // and 10 rows.
                if(!location.getMeta().is_end()) {
                    page++;
                    displaySearchAddressResult();
                }
            }

            @Override
            public void onFailResponse() {
                // A failed page shows a toast and ends paging for this search.
                Toast.makeText(getApplicationContext(), "[주소 검색 요청 실패]", Toast.LENGTH_SHORT).show();
            }
        });

    }

}
