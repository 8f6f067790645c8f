/*
 * Checks the delivery options screen, opened over an order screen that already has an estimate.
 * Each tap on vehicle, goods type or quantity changes the order and asks for a fresh estimate, and
 * tapAndAwait waits for that price before the next tap. The second test breaks the arrival address
 * and expects the refusal to clear the order's saved estimate.
 */
package kr.valtabex.snack24;

import static kr.valtabex.snack24.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;

import kr.valtabex.snack24.activity.MainActivity;
import kr.valtabex.snack24.activity.quickservice.DeliveryInfoActivity;
import kr.valtabex.snack24.activity.quickservice.OrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DeliveryInfoActivityTest {

    /**
     * Returns the resource id the button's drawable was created from, which tells its on image
     * from its off image.
     */
    private static int image(Activity screen, int button) {
        return shadowOf(((ImageButton) screen.findViewById(button)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Returns View.VISIBLE or View.GONE, used to check which goods types the chosen vehicle
     * offers.
     */
    private static int visibility(Activity screen, int id) {
        return screen.findViewById(id).getVisibility();
    }

    /** Taps, then waits for the screen's estimate and for any earlier answer still on its way. */
    private static void tapAndAwait(Activity screen, int id, String amount) throws InterruptedException {
        screen.findViewById(id).performClick();
        await(() -> amount.equals(text(screen, R.id.textview_amount)));
        // The pause gives a late answer to an earlier tap time to land; the second wait fails if
        // that answer overwrote the price.
        Thread.sleep(200);
        await(() -> amount.equals(text(screen, R.id.textview_amount)));
    }

    @Test
    public void vehicleGoodsAndQuantityFollowTheRulesAndReEstimate() throws Exception {
        OrderActivity order = orderWithEstimate();
        DeliveryInfoActivity info = open(DeliveryInfoActivity.class, new Intent());
        assertEquals(R.drawable.vehicle_motorcycle_on, image(info, R.id.button_vehicle_motorcycle));
        assertEquals(R.drawable.goodstype_documents_on, image(info, R.id.button_goodstype_documents));
        // General freight stays hidden while the motorcycle is chosen.
        assertEquals(View.GONE, visibility(info, R.id.button_goodstype_general_freight));
        await(() -> "16,500원".equals(text(info, R.id.textview_amount)));

        // each tap asks for a new estimate: 500 won a small box on top of 15,000, times 1.1
        tapAndAwait(info, R.id.button_goodstype_smallbox, "17,050원");
        assertEquals(R.drawable.goodstype_smallbox_on, image(info, R.id.button_goodstype_smallbox));
        assertEquals(R.drawable.goodstype_documents_off, image(info, R.id.button_goodstype_documents));
        assertTrue(text(info, R.id.textview_goodstype_describe).startsWith("[소박스]"));
        // Each extra small box adds 500 won before the 1.1 margin: quantity 2 gives (15,000 +
        // 1,000) × 1.1 = 17,600, and quantity 4 gives 17,000 × 1.1 = 18,700.
        tapAndAwait(info, R.id.button_quantity_plus, "17,600원");
        tapAndAwait(info, R.id.button_quantity_plus, "18,150원");
        tapAndAwait(info, R.id.button_quantity_plus, "18,700원");
        // A fifth plus keeps the quantity at 4 and the price at 18,700, and raises the limit alert
        // checked next.
        tapAndAwait(info, R.id.button_quantity_plus, "18,700원");
        assertEquals("[소박스] 최대 4개 까지 보내실 수 있습니다.", alert());
        assertEquals("4", text(info, R.id.textview_quantity));
        tapAndAwait(info, R.id.button_quantity_minus, "18,150원");
        tapAndAwait(info, R.id.button_quantity_minus, "17,600원");
        tapAndAwait(info, R.id.button_quantity_minus, "17,050원");
        // Minus at 1 leaves the quantity and the 17,050 price unchanged.
        tapAndAwait(info, R.id.button_quantity_minus, "17,050원");
        assertEquals("1", text(info, R.id.textview_quantity));

        // The damas gives 38,500, which is 35,000 × 1.1. It switches the motorcycle image off and
        // swaps documents for general freight, which becomes the chosen type.
        tapAndAwait(info, R.id.button_vehicle_damas, "38,500원");
        assertEquals(R.drawable.vehicle_damas_on, image(info, R.id.button_vehicle_damas));
        assertEquals(R.drawable.vehicle_motorcycle_off, image(info, R.id.button_vehicle_motorcycle));
        assertEquals(R.drawable.goodstype_general_freight_on, image(info, R.id.button_goodstype_general_freight));
        assertEquals(View.GONE, visibility(info, R.id.button_goodstype_documents));
        assertEquals(View.VISIBLE, visibility(info, R.id.button_goodstype_general_freight));
        // The order screen underneath shows the new choice at once, while this screen is still
        // open.
        assertEquals("다마스, 편도, 일반화물1개", text(order, R.id.textview_order_info));

        // Home asks for confirmation first: nothing starts until the dialog is confirmed, and then
        // MainActivity starts and this screen finishes.
        info.findViewById(R.id.button_home).performClick();
        assertNull(nextStarted());
        confirm();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(info.isFinishing());
    }

    @Test
    public void refusedEstimateIsAlertedAndDropsTheEarlierOne() throws Exception {
        OrderActivity order = orderWithEstimate();
        DeliveryInfoActivity info = open(DeliveryInfoActivity.class, new Intent());
        await(() -> "16,500원".equals(text(info, R.id.textview_amount)));

        // an arrival the price API can't locate
        order.setAddress("ARRIVAL", "제주 제주시 없는로 1", "1층", "가", "010-1-2");
        // The plus tap asks for an estimate with the changed arrival, which the price API refuses.
        info.findViewById(R.id.button_quantity_plus).performClick();
        // this screen and the order screen beneath it each ask
        await(() -> alerted("예상 가격 조회에 실패했습니다.") && alerted("예상 가격 조회에 실패했습니다. [404] : address not found"));
        // The refusal resets the order's saved sale price to 0 instead of keeping 16,500.
        assertEquals(0, order.getOrderInfo().getEstimateSalePrice());
    }
}
