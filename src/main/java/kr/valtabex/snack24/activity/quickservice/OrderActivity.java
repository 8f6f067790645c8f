/*
 * Drives the screen where a quick-service delivery is set up and placed: it gathers a departure
 * and an arrival address, shows an order summary, fetches a price estimate and submits the order.
 * onCreate asks the valtabex API for the branch fee rate. Unless an address arrived in the intent
 * extras, it also asks for the member's details to fill in the departure side; on success that
 * lookup, like the intent path, ends in displayOrderInfo. displayOrderInfo redraws the labels and
 * calls orderPrice once both main addresses are non-empty. orderPrice stores a buy price and a
 * sale price in the shared orderInfo, and makeOrderFormCheck requires that sale price before it
 * confirms and hands off to makeOrder.
 */
package kr.valtabex.snack24.activity.quickservice;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.Map;

import kr.valtabex.snack24.R;
import kr.valtabex.snack24.activity.MainActivity;
import kr.valtabex.snack24.api.client.GoGoXRepository;
import kr.valtabex.snack24.api.dto.BranchMargin;
import kr.valtabex.snack24.api.dto.CompanyMemberOuter;
import kr.valtabex.snack24.api.dto.OrderInfo;
import kr.valtabex.snack24.api.dto.OrderRequest;
import kr.valtabex.snack24.api.dto.OrderResponse;
import kr.valtabex.snack24.api.dto.gogox.GoGoXPriceRequest;
import kr.valtabex.snack24.api.dto.gogox.GoGoXPriceResponse;
import kr.valtabex.snack24.api.dto.gogox.Goods;
import kr.valtabex.snack24.api.dto.gogox.Waypoint;
import kr.valtabex.snack24.util.CommonUtil;

import org.modelmapper.ModelMapper;
import org.modelmapper.convention.MatchingStrategies;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Relies on ValtabexActivity for alert, initValtabexConnect and the valtabexConnect client, which
 * none of the methods here declare.
 */
public class OrderActivity extends ValtabexActivity {
    private static final String TAG = "OrderActivity";

    /**
     * onCreate assigns this, so the field holds the most recently created instance of this screen
     * until another one replaces it.
     */
    public static Context mContext;

    /**
     * Each method that starts a network call makes this overlay visible, and that call's result
     * handler sets it back to GONE.
     */
    public View progressOverlay;

    /**
     * Every method reads and writes this one model. onCreate creates it when it is still null,
     * which is always the case on a fresh instance, so nothing in onCreate reads it before it
     * exists.
     */
    private OrderInfo orderInfo;

    /**
     * Counts the price requests; only the answer to the latest one, for the current order, is
     * kept.
     */
    private int priceRequests;

    public OrderInfo getOrderInfo() {
        return orderInfo;
    }

    /**
     * Replacing the model changes what every later display, price lookup and order submission
     * uses; nothing is redrawn until displayOrderInfo runs again.
     */
    public void setOrderInfo(OrderInfo orderInfo) {
        this.orderInfo = orderInfo;
    }

    @Override
    public void onBackPressed() {
        // The call to super runs first. The intent then brings an existing MainActivity to the
        // front with the activities above it cleared, reusing it rather than stacking a new copy.
        // Both the system back key and the back button in the header come through here.
        super.onBackPressed();
        Intent intent = new Intent(this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
        finish();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);

        mContext = this;

        // The overlay must be looked up before getBranchMargin, because that method animates it
        // straight away.
        progressOverlay = findViewById(R.id.progress_overlay);


        if( orderInfo == null) {
            orderInfo = new OrderInfo();
        }

        // 지점 수수료율 조회하기
        getBranchMargin();

        Intent intent = getIntent();

        // A missing or empty addressType means a plain launch, so the departure side is filled
        // from the member lookup. "DEPARTURE" or "ARRIVAL" means another screen has sent back an
        // address for that side. Any other value sets nothing and skips the first display.
        String addressType = intent.getStringExtra("addressType");
        if( "".equals(addressType) || addressType == null ){
            // 초기 기본 정보 가져오기.
            getCompanyMemberInfo();
        } else {
            if ("DEPARTURE".equals(addressType) || "ARRIVAL".equals(addressType)){
                // The four extras are written into the matching side of orderInfo, then the screen
                // is redrawn; that redraw may also start a price lookup.
                setAddress(addressType, intent.getStringExtra("address1"), intent.getStringExtra("address2"), intent.getStringExtra("name"), intent.getStringExtra("cellphone"));
                displayOrderInfo();
            }
        }

        initEventHandler();
    }


    /**
     * Only the side named by addressType is written, with all four fields replaced together. An
     * unrecognised type leaves orderInfo unchanged but is still logged.
     */
    public void setAddress(String addressType, String address1, String address2, String name, String cellphone) {

        if ("DEPARTURE".equals(addressType)) {
            orderInfo.setDepartureAddr1(address1);
            orderInfo.setDepartureAddr2(address2);
            orderInfo.setDepartureName(name);
            orderInfo.setDepartureCellPhone(cellphone);
        } else if ("ARRIVAL".equals(addressType)) {
            orderInfo.setArrivalAddr1(address1);
            orderInfo.setArrivalAddr2(address2);
            orderInfo.setArrivalName(name);
            orderInfo.setArrivalCellPhone(cellphone);
        }
        Log.d(TAG, addressType);
        Log.d(TAG, orderInfo.toString());
    }

    public void displayOrderInfo() {
        // 출발지
        String label_departure = " " + orderInfo.getDepartureAddr1() + " " + orderInfo.getDepartureAddr2();
        // The placeholder appears only when both address parts trim to nothing, for example addr1
        // "" and addr2 "" give "  ", which trims to "". A single filled part is enough to show the
        // address.
        if( "".equals(label_departure.trim())) {
            label_departure = " " + "출발지 검색";
        }
        String label_departureName = "";
        // Any name other than the empty string is shown with the phone number that
        // CommonUtil.getCellPhoneString formats.
        if( ! "".equals(orderInfo.getDepartureName())) {
            label_departureName = orderInfo.getDepartureName() + ", " + CommonUtil.getCellPhoneString(orderInfo.getDepartureCellPhone());
        }
        ((Button) findViewById(R.id.button_address_departure)).setText(label_departure);
        ((TextView) findViewById(R.id.textview_departure_name)).setText(label_departureName);

        // 도착지
        String label_arrival = " " + orderInfo.getArrivalAddr1() + " " + orderInfo.getArrivalAddr2();
        if( "".equals(label_arrival.trim())) {
            label_arrival = " " + "도착지 검색";
        }
        String label_arrivalName = "";
        if( ! "".equals(orderInfo.getArrivalName())) {
            label_arrivalName = orderInfo.getArrivalName() + ", " + CommonUtil.getCellPhoneString(orderInfo.getArrivalCellPhone());
        }
        ((Button) findViewById(R.id.button_address_arrival)).setText(label_arrival);
        ((TextView) findViewById(R.id.textview_arrival_name)).setText(label_arrivalName);

        // 배송 정보
        String orderInfo_info = orderInfo.getOrderVehicle().name() + ", 편도, ";
        // The goods type name and the quantity are joined with no separator before "개", so the
        // summary reads vehicle name, "편도", then the goods name directly followed by the count.
        orderInfo_info += orderInfo.getOrderGoodsType().name();
        orderInfo_info += orderInfo.getGoodsQuantity() + "개";
        ((TextView) findViewById(R.id.textview_order_info)).setText(orderInfo_info);

        // 예상 가격 조회. 출발지 & 도착지 주소가 있을때만
        if( ! "".equals(orderInfo.getDepartureAddr1()) && ! "".equals(orderInfo.getArrivalAddr1()) ){
            // Every redraw with both main addresses starts a fresh estimate, including the redraw
            // after an address swap. priceRequests makes sure that only the newest of these
            // requests can set the price.
            orderPrice();
        }

    }

    private void initEventHandler() {
        // A single listener serves every clickable view, dispatching on the view id. Screens are
        // started from the application context, which Android only allows with
        // FLAG_ACTIVITY_NEW_TASK, so every navigation below adds that flag.
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent search_intent = new Intent(getApplicationContext(), SearchAddressActivity.class);
                Intent deliveryInfoIntent = new Intent(getApplicationContext(), DeliveryInfoActivity.class);
                Intent addressDetailIntent = new Intent(getApplicationContext(), AddressDetailActivity.class);

                switch (view.getId()) {
                    case R.id.button_back:
                        Log.d(TAG, "######### button_back ############## ");
                        onBackPressed();
                        break;

                    case R.id.button_order_list:
                        Log.d(TAG, "######### button_list ############## ");

                        Intent orderListIntent = new Intent(getApplicationContext(), OrderListActivity.class);
                        getApplicationContext().startActivity(orderListIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));

                        break;

                    case R.id.button_address_swap:
                        Log.d(TAG, "######### button_address_swap ############## ");
                        // After the sides are exchanged, the redraw requests a new estimate,
                        // because the route has changed.
                        orderInfo.swapAddress();
                        displayOrderInfo();
                        break;

                    case R.id.button_address_departure:
                        Log.d(TAG, "######### button_address_departure ############## ");
                        // The extra tells the search screen which side of the order it is filling
                        // in.
                        search_intent.putExtra("addressType", "DEPARTURE");
                        getApplicationContext().startActivity(search_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        break;

                    case R.id.textview_departure_name:
                        Log.d(TAG, "######### textview_departure_name ############## ");
                        // The detail screen opens only when a departure address exists; before
                        // that, tapping the name line does nothing.
                        if( orderInfo.getDepartureAddr1() != null
                                && ! "".equals(orderInfo.getDepartureAddr1())) {
                            addressDetailIntent.putExtra("addressType", "DEPARTURE");
                            addressDetailIntent.putExtra("strAddressType", "출발지");
                            addressDetailIntent.putExtra("address1", orderInfo.getDepartureAddr1());
                            addressDetailIntent.putExtra("address2", orderInfo.getDepartureAddr2());
                            addressDetailIntent.putExtra("name", orderInfo.getDepartureName());
                            addressDetailIntent.putExtra("cellPhone", orderInfo.getDepartureCellPhone());
                            getApplicationContext().startActivity(addressDetailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }
                        break;

                    case R.id.button_address_arrival:
                        Log.d(TAG, "######### button_address_arrival ############## ");
                        search_intent.putExtra("addressType", "ARRIVAL");
                        getApplicationContext().startActivity(search_intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        break;

                    case R.id.textview_arrival_name:
                        Log.d(TAG, "######### textview_arrival_name ############## ");
                        // Same guard as the departure case: with no arrival address, the tap is
                        // ignored.
                        if( orderInfo.getArrivalAddr1() != null
                                && ! "".equals(orderInfo.getArrivalAddr1())) {
                            addressDetailIntent.putExtra("addressType", "ARRIVAL");
                            addressDetailIntent.putExtra("strAddressType", "도착지");
                            addressDetailIntent.putExtra("address1", orderInfo.getArrivalAddr1());
                            addressDetailIntent.putExtra("address2", orderInfo.getArrivalAddr2());
                            addressDetailIntent.putExtra("name", orderInfo.getArrivalName());
                            addressDetailIntent.putExtra("cellPhone", orderInfo.getArrivalCellPhone());
                            getApplicationContext().startActivity(addressDetailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        }

                        break;

                    case R.id.button_order_info:
                    // The summary button and the summary text share one action, opening the
                    // delivery info screen.
                    case R.id.textview_order_info:
                        Log.d(TAG, "######### button_order_info | textview_order_info ############## ");
                        getApplicationContext().startActivity(deliveryInfoIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                        break;

                    case R.id.button_order:

                        Log.d(TAG, "######### button_order ############## ");
                        // 접수 버튼 클릭시 유효성 검사.
                        makeOrderFormCheck();

                        break;
                }
            }
        };


        // 이벤트 핸들러 등록
        findViewById(R.id.button_back).setOnClickListener(clickListener);
        findViewById(R.id.button_order_list).setOnClickListener(clickListener);
        findViewById(R.id.button_address_swap).setOnClickListener(clickListener);
        findViewById(R.id.button_address_departure).setOnClickListener(clickListener);
        findViewById(R.id.textview_departure_name).setOnClickListener(clickListener);
        findViewById(R.id.button_address_arrival).setOnClickListener(clickListener);
        findViewById(R.id.textview_arrival_name).setOnClickListener(clickListener);
        findViewById(R.id.button_order_info).setOnClickListener(clickListener);
        findViewById(R.id.textview_order_info).setOnClickListener(clickListener);
        findViewById(R.id.button_order).setOnClickListener(clickListener);

    }


    /**
     * The checks run in order (departure, arrival, then price), and only the first failure is
     * reported. Each address needs both parts, so a detail line is mandatory.
     */
    private void makeOrderFormCheck() {
        // 주소지 미입력시
        if( "".equals(orderInfo.getDepartureAddr1().trim()) || "".equals(orderInfo.getDepartureAddr2().trim()) ){
            alert("출발지 주소를 등록해주세요.");
        } else if( "".equals(orderInfo.getArrivalAddr1().trim()) || "".equals(orderInfo.getArrivalAddr2().trim()) ) {
            alert("도착지 주소를 등록해주세요.");
        } else if( orderInfo.getEstimateSalePrice() == 0 || orderInfo.getEstimateSalePrice() == 0) {
            alert("예상 가격이 조회되지 않았습니다.");
            // 예상가 다시 조회
            orderPrice();
        } else {

            // 최종 확인
            final AlertDialog dialog = new AlertDialog.Builder(this)
                    .setTitle("퀵서비스 접수")
                    .setMessage("퀵서비스 접수를 신청합니다.\n우천 및 강설, 심야 시간에는 비용이 추가될 수 있습니다.")
                    .setPositiveButton("신청하기", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            CommonUtil.animateView(progressOverlay, View.VISIBLE);
                            // The order is sent only after the user confirms; cancelling just
                            // dismisses the dialog and leaves orderInfo as it was.
                            makeOrder();
                        }
                    })
                    .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // cancel
                        }
                    }).show();
            // getButton returns the buttons only after show() has built the dialog, which is why
            // the colours are set after the chained show() call.
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.black));
            dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.black));
        }
    }




    /**
     * 퀵오더
     */
    private void makeOrder() {
        // The overlay is usually already visible from the confirm dialog; setting it again does no
        // harm. initValtabexConnect runs before every use of valtabexConnect in this class.
        CommonUtil.animateView(progressOverlay, View.VISIBLE);
        initValtabexConnect();

        // The companyMember and branch values stored in preferences identify the caller on every
        // valtabex request.
        Map<String, Object> userData = CommonUtil.getUserData(PreferenceManager.getDefaultSharedPreferences(this));

        // Convert OrderInfo to OrderRequest for passing to valtabex API.
        ModelMapper modelMapper = new ModelMapper();
        // STRICT matching copies a property only when source and destination names match exactly.
        // Vehicle and goods type are therefore set by hand afterwards, from the enum codes rather
        // than the enums themselves.
        modelMapper.getConfiguration().setMatchingStrategy(MatchingStrategies.STRICT);
        OrderRequest orderRequest = modelMapper.map(orderInfo, OrderRequest.class);
        // Both addresses are flagged "Y" whatever way they were entered, whether from search or
        // from the member's branch address.
        orderRequest.setDepartureSearchYN("Y");
        orderRequest.setArrivalSearchYN("Y");
        orderRequest.setVehicle(orderInfo.getOrderVehicle().getCode());
        orderRequest.setGoodsType(orderInfo.getOrderGoodsType().getCode());

        Log.d(TAG, orderRequest.toString());
        Call<OrderResponse> call = valtabexConnect.makeOrder(
                (String)userData.get("companyMember"),
                (String)userData.get("branch"),
                orderRequest
        );
        call.enqueue(new Callback<OrderResponse>() {
            @Override
            public void onResponse(Call<OrderResponse> call, Response<OrderResponse> response) {
                // Only HTTP 201 counts as a placed order; any other code, including 200, takes the
                // failure branch. Every branch hides the overlay.
                if( response.code() != 201) {
                    if (response.body() != null) {
                        Log.d(TAG, response.body().getMessengerOrderID());
                    }
                    CommonUtil.animateView(progressOverlay, View.GONE);
                    alert("배송접수 등록 실패.");
                } else {
                    // The confirmation screen gets the messengerOrderID from the response body,
                    // which this branch reads without a null check.
                    Log.d(TAG, response.body().getMessengerOrderID());
                    Intent orderConfirmIntent = new Intent(getApplicationContext(), OrderConfirmActivity.class);
                    orderConfirmIntent.putExtra("messengerOrderID", response.body().getMessengerOrderID());
                    getApplicationContext().startActivity(orderConfirmIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
                    CommonUtil.animateView(progressOverlay, View.GONE);
                }
            }

            @Override
            public void onFailure(Call<OrderResponse> call, Throwable t) {
                CommonUtil.animateView(progressOverlay, View.GONE);
                alert("배송접수 등록 실패.");
                t.printStackTrace();
            }
        });

    }



    /**
     * 지점 수수료율 조회
     */
    private void getBranchMargin() {
        // This lookup and the member lookup run at the same time, and each one hides the shared
        // overlay when it finishes.
        CommonUtil.animateView(progressOverlay, View.VISIBLE);
        initValtabexConnect();
        // SharedPreferences 에서 사용자 정보 조회
        Map<String, Object> userData = CommonUtil.getUserData(PreferenceManager.getDefaultSharedPreferences(this));
        Call<BranchMargin> call = valtabexConnect.branchMargin(
                (String) userData.get("companyMember"),
                (String) userData.get("branch")
        );

        call.enqueue(new Callback<BranchMargin>() {
            @Override
            public void onResponse(Call<BranchMargin> call, Response<BranchMargin> response) {
                Log.d(TAG, "response : " + response);
                Log.d(TAG, "Status Code : " + response.code());
                // A 2xx code other than 200 is handled like an HTTP error: the two-argument alert
                // is shown with "MOVE_BACK".
                if (response.isSuccessful()) {
                    if (response.code() != 200) {
                        alert("서비스 등록 정보 조회 실패.", "MOVE_BACK");
                    } else {
                        Log.d(TAG, response.body().toString());
                        double branchMargin = response.body().getFee();
                        Log.d(TAG, "############ 수수료율 조회 결과 : " + branchMargin);
                        // The fee goes into orderInfo as branchMargin. orderPrice reads it when
                        // each estimate arrives to derive the sale price.
                        orderInfo.setBranchMargin(branchMargin);
                    }
                } else {
                    Log.e(TAG, "Status Code : " + response.code());
                    alert("서비스 등록 정보 조회 실패.", "MOVE_BACK");
                }
                CommonUtil.animateView(progressOverlay, View.GONE);
            }

            @Override
            public void onFailure(Call<BranchMargin> call, Throwable t) {
                // A transport failure only logs and hides the overlay, with no alert, so orderInfo
                // keeps whatever margin it already held.
                Log.e(TAG, "throwable : " + t);
                CommonUtil.animateView(progressOverlay, View.GONE);
            }
        });
    }



    private void getCompanyMemberInfo() {
        CommonUtil.animateView(progressOverlay, View.VISIBLE);
        initValtabexConnect();
        // SharedPreferences 에서 사용자 정보 조회
        Map<String, Object> userData = CommonUtil.getUserData(PreferenceManager.getDefaultSharedPreferences(this));
        Call<CompanyMemberOuter> call = valtabexConnect.companyMemberInfo(
                (String)userData.get("companyMember"),
                (String)userData.get("branch")
        );

        Log.d(TAG, "companyMember:" + userData.get("companyMember") + "/branch:"+ userData.get("branch"));
        call.enqueue(new Callback<CompanyMemberOuter>() {
            @Override
            public void onResponse(Call<CompanyMemberOuter> call, Response<CompanyMemberOuter> response) {
                Log.d(TAG, "response : "+response);
                Log.d(TAG, "Status Code : "+response.code());
                if(response.isSuccessful()) {
                    if( response.code() != 200 ) {
                        CommonUtil.animateView(progressOverlay, View.GONE);
                    } else {
                        Log.d(TAG, response.body().toString());
                        // The member's branch address, name and phone become the departure side,
                        // and the redraw that follows can trigger the first estimate. A body
                        // without a member shows an alert, and the departure side stays empty.
                        if( response.body().getCompanyMember() != null ) {
                            CompanyMemberOuter.CompanyMember companyMember = response.body().getCompanyMember();
                            orderInfo.setDepartureAddr1(companyMember.getBranchAddress1());
                            orderInfo.setDepartureAddr2(companyMember.getBranchAddress2());
                            orderInfo.setDepartureName(companyMember.getName());
                            orderInfo.setDepartureCellPhone(companyMember.getCellPhone());
                            displayOrderInfo();
                        } else {
                            alert("회원정보조회실패");
                        }
                        CommonUtil.animateView(progressOverlay, View.GONE);
                    }
                } else {
                    // Non-2xx codes, like a 2xx other than 200 above, hide the overlay without any
                    // message.
                    Log.e(TAG, "Status Code : "+response.code());
                    CommonUtil.animateView(progressOverlay, View.GONE);
                }
            }

            @Override
            public void onFailure(Call<CompanyMemberOuter> call, Throwable t) {
                Log.e(TAG, "throwable : "+t);
                CommonUtil.animateView(progressOverlay, View.GONE);
            }
        });
    }


    /**
     * 예상 가격 조회
     */
    public void orderPrice() {
        CommonUtil.animateView(progressOverlay, View.VISIBLE);
        Log.d(TAG, "######### CALLED orderPrice ###########################");
        GoGoXPriceRequest goGoXPriceRequest = new GoGoXPriceRequest();
        // The route is always two waypoints, departure first and arrival second. The single goods
        // entry, holding the quantity and the type code, is attached only to the arrival waypoint.
        Waypoint[] points = new Waypoint[2];
        Goods[] _goods = new Goods[1];
        _goods[0] = new Goods();
        _goods[0].setQuantity(orderInfo.getGoodsQuantity());
        _goods[0].setType(orderInfo.getOrderGoodsType().getCode());

        points[0] = new Waypoint();
        points[0].setAddress1(orderInfo.getDepartureAddr1());
        points[0].setMobile_no(orderInfo.getDepartureCellPhone());
        points[0].setName(orderInfo.getDepartureName());

        points[1] = new Waypoint();
        points[1].setAddress1(orderInfo.getArrivalAddr1());
        points[1].setMobile_no(orderInfo.getArrivalCellPhone());
        points[1].setName(orderInfo.getArrivalName());
        points[1].setGoods(_goods);

        goGoXPriceRequest.setUserCode("YOUR_GOGOX_USER_CODE");
        goGoXPriceRequest.setVehicle(orderInfo.getOrderVehicle().getCode());
        goGoXPriceRequest.setWaypoint(points);
        Log.d(TAG, goGoXPriceRequest.toString());

        // Each call takes the next sequence number, and both callbacks drop any answer whose
        // number is no longer the latest. Example: two quick redraws send requests 1 and 2; if
        // request 1 answers after request 2 was sent, 1 != 2, so it returns early without touching
        // orderInfo or the overlay, leaving both to request 2.
        final int request = ++priceRequests;
        GoGoXRepository.getInstance().orderPrice(goGoXPriceRequest, new GoGoXRepository.ResponseListener() {
            @Override
            public void onSuccessResponse(GoGoXPriceResponse response) {
                if (request != priceRequests) {
                    return;
                }
                Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@@@@@@@@");
                Log.d(TAG, response.toString());
                if(response.isResult()) {
                    Log.d(TAG, "예상 가격입니다. : " + response.getData().getAmount()[0].getAmount());
                    // 예상 가격 저장
                    int buyPrice = response.getData().getAmount()[0].getAmount();
                    orderInfo.setEstimateBuyPrice(buyPrice);
                    // 예상 판매 가격 계산 저장
                    int salePrice = CommonUtil.getSalePrice(orderInfo.getBranchMargin(), buyPrice);
                    Log.d(TAG, "[salePrice] : " + salePrice);
                    orderInfo.setEstimateSalePrice(salePrice);

                    // 화면에 최종 결과 표시.
                    Log.d(TAG, "[DISPLAY ORDER_INFO]");
                    Log.d(TAG, orderInfo.toString());
                    ((TextView) findViewById(R.id.textview_amount)).setText("예상 가격 : " + CommonUtil.getCurrencyFormat(String.valueOf(salePrice)) + "원");
                } else {
                    // The earlier estimate was for another route or goods. Zero marks it as not
                    // looked up, so the order button asks again; the label is not updated.
                    orderInfo.setEstimateBuyPrice(0);
                    // Both estimates are reset together so that a buy price is never left beside a
                    // sale price from an earlier route.
                    orderInfo.setEstimateSalePrice(0);
                    alert("예상 가격 조회에 실패했습니다. [" + response.getCode() +"] : " + response.getReason());
                }
                CommonUtil.animateView(progressOverlay, View.GONE);
            }

            @Override
            public void onFailResponse(Call<GoGoXPriceResponse> call, Throwable t) {
                if (request != priceRequests) {
                    return;
                }
                Log.d(TAG, call.toString());
                t.printStackTrace();
                // A transport failure clears the estimates in the same way as a rejected lookup,
                // so the order button will ask for a new price before it places the order.
                orderInfo.setEstimateBuyPrice(0);
                orderInfo.setEstimateSalePrice(0);
                alert("예상 가격 조회에 실패했습니다.");
                CommonUtil.animateView(progressOverlay, View.GONE);
            }
        });
    }

}
