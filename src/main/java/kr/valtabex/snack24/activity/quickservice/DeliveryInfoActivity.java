/*
 * Lets the user choose the vehicle, goods type and quantity for the order held by the running
 * OrderActivity, and shows the estimated price. onCreate takes the OrderInfo from OrderActivity's
 * static mContext and binds every view, and only then calls displayOrderInfo and initEventHandler,
 * because both use the bound fields. Each click edits orderInfo and ends in displayOrderInfo,
 * which redraws the buttons and, when both addresses are set, calls orderPrice and
 * OrderActivity.displayOrderInfo. orderPrice sends an asynchronous request through GoGoXRepository
 * and uses the priceRequests counter, so only the newest answer updates the prices and hides the
 * progress overlay.
 */
package kr.valtabex.snack24.activity.quickservice;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import kr.valtabex.snack24.R;
import kr.valtabex.snack24.api.client.GoGoXRepository;
import kr.valtabex.snack24.api.dto.OrderInfo;
import kr.valtabex.snack24.api.dto.enumtype.OrderGoodsType;
import kr.valtabex.snack24.api.dto.enumtype.OrderVehicle;
import kr.valtabex.snack24.api.dto.gogox.GoGoXPriceRequest;
import kr.valtabex.snack24.api.dto.gogox.GoGoXPriceResponse;
import kr.valtabex.snack24.api.dto.gogox.Goods;
import kr.valtabex.snack24.api.dto.gogox.Waypoint;
import kr.valtabex.snack24.util.CommonUtil;

import retrofit2.Call;

/**
 * 배송정보
 */
public class DeliveryInfoActivity extends ValtabexActivity {

    private static String TAG = "DeliveryInfoActivity";

    /**
     * Set to this instance in onCreate and passed to goHome by the home button.
     */
    public static Context mContext;

    /**
     * Read from OrderActivity.mContext in onCreate; the cast and the getOrderInfo call require an
     * OrderActivity to be running when this screen opens.
     */
    private OrderActivity orderActivity;
    /**
     * All selections are written straight into this object; nothing is returned through an intent,
     * and OrderActivity is told to redraw through displayOrderInfo instead.
     */
    OrderInfo orderInfo;

    ImageButton buttonBack;
    ImageButton buttonHome;
    ImageButton buttonVehicleMotorcycle;
    ImageButton buttonVehicleDamas;
    ImageButton buttonGoodstypeDocuments;
    ImageButton buttonGoodstypeSmallbox;
    ImageButton buttonGoodstypeBigbox;
    ImageButton buttonGoodstypeETC;
    ImageButton buttonGoodstypeGeneralFreight;
    ImageButton buttonQuantityMinus;
    ImageButton buttonQuantityPlus;
    Button buttonConfirm;

    TextView textviewGoodstypeDescribe;

    TextView textviewQuantity;

    /**
     * Shown at the start of orderPrice and hidden by the callback of the latest request, on
     * success or failure; an outdated answer leaves it alone because a newer request is still
     * pending and will hide it.
     */
    public View progressOverlay;

    /**
     * Counts the price requests; only the answer to the latest one, for the current selection,
     * is kept.
     */
    private int priceRequests;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_info);

        mContext = this;

        // Must be found before displayOrderInfo runs, since that may call orderPrice, which
        // animates this view.
        progressOverlay = findViewById(R.id.progress_overlay);
        System.out.println("#######################");
        System.out.println("#######################");
        System.out.println(progressOverlay);
        System.out.println("#######################");
        System.out.println("#######################");

        this.orderActivity = (OrderActivity) OrderActivity.mContext;
        this.orderInfo = orderActivity.getOrderInfo();


        // find view ids
        buttonBack = findViewById(R.id.button_back);
        buttonHome = findViewById(R.id.button_home);
        buttonVehicleMotorcycle = findViewById(R.id.button_vehicle_motorcycle);
        buttonVehicleDamas = findViewById(R.id.button_vehicle_damas);
        buttonGoodstypeDocuments = findViewById(R.id.button_goodstype_documents);
        buttonGoodstypeSmallbox = findViewById(R.id.button_goodstype_smallbox);
        buttonGoodstypeBigbox = findViewById(R.id.button_goodstype_bigbox);
        buttonGoodstypeETC = findViewById(R.id.button_goodstype_etc);
        buttonGoodstypeGeneralFreight = findViewById(R.id.button_goodstype_general_freight);
        buttonQuantityMinus = findViewById(R.id.button_quantity_minus);
        buttonQuantityPlus = findViewById(R.id.button_quantity_plus);
        buttonConfirm = findViewById(R.id.button_confirm);

        textviewGoodstypeDescribe = findViewById(R.id.textview_goodstype_describe);

        textviewQuantity = findViewById(R.id.textview_quantity);


        // Draws the stored selection before any click can change it, and already requests an
        // estimate when both addresses are known.
        displayOrderInfo();

        initEventHandler();
    }

    /**
     * One listener handles every button: the switch updates orderInfo, then the displayOrderInfo
     * call after it redraws the screen and may request a new price, for every click including
     * back, home and confirm.
     */
    private void initEventHandler() {
        Button.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch(v.getId()) {
                    case R.id.button_back:
                        Log.d(TAG, "######### button_back ############## ");
                        onBackPressed();
                        break;
                    case R.id.button_home:
                        Log.d(TAG, "######### button_home ############## ");
                        goHome(mContext);
                        break;
                    // Choosing a vehicle also resets the goods type to one that displayOrderInfo
                    // shows for that vehicle (서류 for 오토바이, 일반화물 for 다마스) and the quantity to 1, so
                    // a type hidden for the new vehicle cannot stay selected.
                    case R.id.button_vehicle_motorcycle:
                        Log.d(TAG, "######### button_vehicle_motorcycle ############## ");
                        orderInfo.setOrderVehicle(OrderVehicle.오토바이);
                        orderInfo.setOrderGoodsType(OrderGoodsType.서류);
                        orderInfo.setGoodsQuantity(1);
                        break;
                    case R.id.button_vehicle_damas:
                        Log.d(TAG, "######### button_vehicle_damas ############## ");
                        orderInfo.setOrderVehicle(OrderVehicle.다마스);
                        orderInfo.setOrderGoodsType(OrderGoodsType.일반화물);
                        orderInfo.setGoodsQuantity(1);
                        break;
                    // Changing the goods type restarts the count at 1, so a quantity allowed for
                    // the previous type is not carried past the new type's getMaxQuantity.
                    case R.id.button_goodstype_documents:
                        Log.d(TAG, "######### button_goodstype_documents ############## ");
                        orderInfo.setOrderGoodsType(OrderGoodsType.서류);
                        orderInfo.setGoodsQuantity(1);
                        break;
                    case R.id.button_goodstype_smallbox:
                        Log.d(TAG, "######### button_goodstype_smallbox ############## ");
                        orderInfo.setOrderGoodsType(OrderGoodsType.소박스);
                        orderInfo.setGoodsQuantity(1);
                        break;
                    case R.id.button_goodstype_bigbox:
                        Log.d(TAG, "######### button_goodstype_bigbox ############## ");
                        orderInfo.setOrderGoodsType(OrderGoodsType.대박스);
                        orderInfo.setGoodsQuantity(1);
                        break;
                    case R.id.button_goodstype_etc:
                        Log.d(TAG, "######### button_goodstype_etc ############## ");
                        orderInfo.setOrderGoodsType(OrderGoodsType.기타);
                        orderInfo.setGoodsQuantity(1);
                        break;
                    case R.id.button_goodstype_general_freight:
                        Log.d(TAG, "######### button_goodstype_general_freight ############## ");
                        orderInfo.setOrderGoodsType(OrderGoodsType.일반화물);
                        orderInfo.setGoodsQuantity(1);
                        break;
                    // Quantity never drops below 1: at 1 the minus click changes nothing but still
                    // redraws.
                    case R.id.button_quantity_minus:

                        if(orderInfo.getGoodsQuantity() > 1) {
                            orderInfo.setGoodsQuantity(orderInfo.getGoodsQuantity() - 1);
                        }
                        Log.d(TAG, "######### button_quantity_minus ############## ");
                        break;
                    case R.id.button_quantity_plus:
                        Log.d(TAG, "######### button_quantity_plus ############## ");

                        // The upper bound comes from the goods type: with getMaxQuantity() of 3, a
                        // quantity of 3 would become 4, which fails the test. The alert naming the
                        // enum constant and its limit is shown instead, and the count stays 3.
                        if((orderInfo.getGoodsQuantity() + 1) <= orderInfo.getOrderGoodsType().getMaxQuantity()) {
                            orderInfo.setGoodsQuantity(orderInfo.getGoodsQuantity() + 1);
                        } else {
                            alert("[" + orderInfo.getOrderGoodsType().name() + "] 최대 " + orderInfo.getOrderGoodsType().getMaxQuantity() + "개 까지 보내실 수 있습니다.");
                        }
                        break;
                    // Confirm does no checks of its own; the choices are already in orderInfo, so
                    // it only leaves the screen.
                    case R.id.button_confirm:
                        Log.d(TAG, "######### button_confirm ############## ");

                        onBackPressed();

                        break;
                }
                displayOrderInfo();
            }
        };

        buttonBack.setOnClickListener(onClickListener);
        buttonHome.setOnClickListener(onClickListener);
        buttonVehicleMotorcycle.setOnClickListener(onClickListener);
        buttonVehicleDamas.setOnClickListener(onClickListener);
        buttonGoodstypeDocuments.setOnClickListener(onClickListener);
        buttonGoodstypeSmallbox.setOnClickListener(onClickListener);
        buttonGoodstypeBigbox.setOnClickListener(onClickListener);
        buttonGoodstypeETC.setOnClickListener(onClickListener);
        buttonGoodstypeGeneralFreight.setOnClickListener(onClickListener);
        buttonQuantityMinus.setOnClickListener(onClickListener);
        buttonQuantityPlus.setOnClickListener(onClickListener);
        buttonConfirm.setOnClickListener(onClickListener);
    }

    /**
     * Redraws from orderInfo alone. Every button is first reset to its off image and every goods
     * button hidden; then the chosen vehicle is lit and only its goods types shown; then the
     * chosen goods type is lit. Without the reset, the previous selection would stay lit.
     */
    private void displayOrderInfo() {
        // 모두 비활성화 이미지 및 안보이기
        buttonVehicleMotorcycle.setImageResource(R.drawable.vehicle_motorcycle_off);
        buttonVehicleDamas.setImageResource(R.drawable.vehicle_damas_off);
        buttonGoodstypeDocuments.setImageResource(R.drawable.goodstype_documents_off);
        buttonGoodstypeSmallbox.setImageResource(R.drawable.goodstype_smallbox_off);
        buttonGoodstypeBigbox.setImageResource(R.drawable.goodstype_bigbox_off);
        buttonGoodstypeETC.setImageResource(R.drawable.goodstype_others_off);
        buttonGoodstypeGeneralFreight.setImageResource(R.drawable.goodstype_general_freight_off);
        buttonGoodstypeDocuments.setVisibility(View.GONE);
        buttonGoodstypeSmallbox.setVisibility(View.GONE);
        buttonGoodstypeBigbox.setVisibility(View.GONE);
        buttonGoodstypeETC.setVisibility(View.GONE);
        buttonGoodstypeGeneralFreight.setVisibility(View.GONE);

        // 차량
        switch(orderInfo.getOrderVehicle()) {
            case 오토바이:
                buttonVehicleMotorcycle.setImageResource(R.drawable.vehicle_motorcycle_on);
                // 오토바이 화물 : 서류 / 소박스 / 대박스 / 기타
                buttonGoodstypeDocuments.setVisibility(View.VISIBLE);
                buttonGoodstypeSmallbox.setVisibility(View.VISIBLE);
                buttonGoodstypeBigbox.setVisibility(View.VISIBLE);
                buttonGoodstypeETC.setVisibility(View.VISIBLE);
                break;
            case 다마스:
                buttonVehicleDamas.setImageResource(R.drawable.vehicle_damas_on);
                // 다마스 화물 : 일반화물
                buttonGoodstypeGeneralFreight.setVisibility(View.VISIBLE);
                break;
        }

        // 물품 type
        switch (orderInfo.getOrderGoodsType()) {
            case 서류:
                buttonGoodstypeDocuments.setImageResource(R.drawable.goodstype_documents_on);
                break;
            case 소박스:
                buttonGoodstypeSmallbox.setImageResource(R.drawable.goodstype_smallbox_on);
                break;
            case 대박스:
                buttonGoodstypeBigbox.setImageResource(R.drawable.goodstype_bigbox_on);
                break;
            case 기타:
                buttonGoodstypeETC.setImageResource(R.drawable.goodstype_others_on);
                break;
            case 일반화물:
                buttonGoodstypeGeneralFreight.setImageResource(R.drawable.goodstype_general_freight_on);
                break;
        }

        // 물품 타입 설명
        textviewGoodstypeDescribe.setText(orderInfo.getOrderGoodsType().getDescribe());

        // 물품 수량
        textviewQuantity.setText(String.valueOf(orderInfo.getGoodsQuantity()));

        // 출발지와 도착지가 모두 있으면 예상 가격 조회
        if(!"".equals(orderInfo.getDepartureAddr1())
                && !"".equals(orderInfo.getArrivalAddr1())) {
            // orderPrice only starts an asynchronous request, so OrderActivity.displayOrderInfo
            // runs before the answer arrives and shows whatever estimate orderInfo holds at that
            // moment.
            orderPrice();
            orderActivity.displayOrderInfo();
        }
    }

    /**
     * 주문 예상 가격을 조회한다.
     */
    public void orderPrice() {
        // The overlay goes up before sending; the callback for this request brings it down if no
        // newer request was made meanwhile.
        CommonUtil.animateView(progressOverlay, View.VISIBLE);

        Log.d(TAG, "######### CALLED orderPrice ###########################");
        GoGoXPriceRequest orderPriceRequest = new GoGoXPriceRequest();

        Waypoint[] waypoint = new Waypoint[2];

        // goods
        Goods[] goods = new Goods[1];
        goods[0] = new Goods();

        goods[0].setQuantity(orderInfo.getGoodsQuantity());
        goods[0].setType(orderInfo.getOrderGoodsType().getCode());

        // departure
        waypoint[0] = new Waypoint();
        waypoint[0].setAddress1(orderInfo.getDepartureAddr1());
        waypoint[0].setMobile_no(orderInfo.getDepartureCellPhone());
        waypoint[0].setName(orderInfo.getDepartureName());

        // arrival
        waypoint[1] = new Waypoint();
        waypoint[1].setAddress1(orderInfo.getArrivalAddr1());
        waypoint[1].setMobile_no(orderInfo.getArrivalCellPhone());
        waypoint[1].setName(orderInfo.getArrivalName());
        // Goods are attached only to the arrival waypoint; the departure waypoint carries none.
        waypoint[1].setGoods(goods);

        orderPriceRequest.setUserCode("YOUR_GOGOX_USER_CODE");
        orderPriceRequest.setVehicle(orderInfo.getOrderVehicle().getCode());
        orderPriceRequest.setWaypoint(waypoint);

        // Each call takes the next number, and the callbacks compare it with the counter. For
        // example, two quick clicks send requests 1 and 2; if the answer to 1 arrives after 2 was
        // sent, 1 != 2 and it is dropped, so a slower, older answer cannot overwrite the estimate
        // for the newer selection.
        final int request = ++priceRequests;
        GoGoXRepository.getInstance().orderPrice(orderPriceRequest, new GoGoXRepository.ResponseListener() {
            @Override
            public void onSuccessResponse(GoGoXPriceResponse response) {
                if (request != priceRequests) {
                    return;
                }
                Log.d(TAG, "@@@@@@@@@@@@@@@@@@@@@@@@@@@");
                Log.d(TAG, response.toString());
                // A refused estimate (result false) has no amount, so it is handled as a failure.
                if (!response.isResult()) {
                    // Routed into onFailResponse, so a refusal clears the prices, alerts and hides
                    // the overlay the same way a transport failure does; call is null here, so
                    // only t describes the cause.
                    onFailResponse(null, new IllegalStateException("[" + response.getCode() + "] : " + response.getReason()));
                    return;
                }

                Log.d(TAG, "예상 가격입니다. : " + response.getData().getAmount()[0].getAmount());

                // Only the first entry of the returned amount array is used as the buy price.
                int buyAmount = response.getData().getAmount()[0].getAmount();
                orderInfo.setEstimateBuyPrice(buyAmount);

                // The sale price is derived by CommonUtil.getSalePrice from the branch margin
                // stored in orderInfo and the buy amount; both prices are kept in orderInfo.
                int salePrice = CommonUtil.getSalePrice(orderInfo.getBranchMargin(), buyAmount);
                Log.d(TAG, "[salePrice] : " + salePrice);
                orderInfo.setEstimateSalePrice(salePrice);

                // 주문정보 표시(예상가격)
                Log.d(TAG, "[DISPLAY ORDER_INFO]");
                Log.d(TAG, orderInfo.toString());

                // The amount text is replaced only for a positive sale price; for zero or less,
                // the previous text stays.
                if(orderInfo.getEstimateSalePrice() > 0) {
                    String strPrice = CommonUtil.getCurrencyFormat(String.valueOf(orderInfo.getEstimateSalePrice())) + "원";
                    ((TextView)findViewById(R.id.textview_amount)).setText(strPrice);
                }

                CommonUtil.animateView(progressOverlay, View.GONE);
            }

            @Override
            public void onFailResponse(Call<GoGoXPriceResponse> call, Throwable t) {
                // An outdated failure is ignored just like an outdated success, so it neither
                // clears a newer estimate nor shows an alert.
                if (request != priceRequests) {
                    return;
                }
                Log.d(TAG, String.valueOf(call));
                t.printStackTrace();
                // The earlier estimate was for another selection. Zero marks it as not looked up,
                // so the order form asks again before ordering.
                orderInfo.setEstimateBuyPrice(0);
                orderInfo.setEstimateSalePrice(0);
                alert("예상 가격 조회에 실패했습니다.");
                CommonUtil.animateView(progressOverlay, View.GONE);
            }
        });
    }
}
