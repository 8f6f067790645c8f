package kr.valtabex.snack24;

import static kr.valtabex.snack24.Screens.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.preference.PreferenceManager;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;

import kr.valtabex.snack24.activity.MainActivity;
import kr.valtabex.snack24.activity.quickservice.OrderActivity;
import kr.valtabex.snack24.activity.quickservice.OrderConfirmActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class OrderActivityTest {

    @Test
    public void firstEntryFillsDepartureFromBranchAndEstimatesWithTheMargin() throws Exception {
        OrderActivity order = orderWithEstimate();
        // The branch's two address parts follow a leading space, with the member's name and dashed
        // phone on the line below.
        assertEquals(" 서울 중구 세종대로 110 2층 퀵데스크", text(order, R.id.button_address_departure));
        assertEquals("김발송, 010-1234-5678", text(order, R.id.textview_departure_name));
        // 15,000 won from the price API, times the branch's 1.1
        assertEquals(15000, order.getOrderInfo().getEstimateBuyPrice());
        assertEquals("예상 가격 : 16,500원", text(order, R.id.textview_amount));
        assertEquals("오토바이, 편도, 서류1개", text(order, R.id.textview_order_info));

        // Swap exchanges the address lines and the name lines together.
        order.findViewById(R.id.button_address_swap).performClick();
        assertEquals(" 서울 강남구 테헤란로 152 (강남파이낸스센터) 5층", text(order, R.id.button_address_departure));
        assertEquals("이수령, 010-9999-8888", text(order, R.id.textview_departure_name));
        assertEquals(" 서울 중구 세종대로 110 2층 퀵데스크", text(order, R.id.button_address_arrival));
        assertEquals("김발송, 010-1234-5678", text(order, R.id.textview_arrival_name));
    }

    @Test
    public void withNoSavedUserTheServerRefusesAndTheScreenGoesBack() throws Exception {
        // No user is saved here, so only the host is started; the request leaves out the member
        // and branch ids, and the server's error status is alerted.
        Launcher.startHost();
        OrderActivity order = open(OrderActivity.class, new Intent());
        await(() -> alert() != null);
        assertEquals("서비스 등록 정보 조회 실패.", alert());
        // The departure keeps its placeholder text, because no branch address came back.
        assertEquals(" 출발지 검색", text(order, R.id.button_address_departure));

        // Confirming the alert finishes this screen and returns to MainActivity.
        confirm();
        assertTrue(order.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void orderButtonAlertsOnMissingDepartureArrivalAndEstimate() throws Exception {
        saveUser("M100", "B10");
        // Only the arrival is passed in, so the first click stops at the missing departure.
        Intent arrivalOnly = new Intent().putExtra("addressType", "ARRIVAL").putExtra("address1", "서울 송파구 올림픽로 300")
                .putExtra("address2", "1층").putExtra("name", "가").putExtra("cellphone", "010-1-2");
        OrderActivity order = open(OrderActivity.class, arrivalOnly);
        order.findViewById(R.id.button_order).performClick();
        assertEquals("출발지 주소를 등록해주세요.", alert());

        order.setAddress("DEPARTURE", "서울 마포구 양화로 45", "3층", "나", "010-3-4");
        // Empty strings clear the arrival, so the second check stops there.
        order.setAddress("ARRIVAL", "", "", "", "");
        order.findViewById(R.id.button_order).performClick();
        assertEquals("도착지 주소를 등록해주세요.", alert());

        // an address the price API can't locate
        order.setAddress("ARRIVAL", "제주 제주시 없는로 1", "1층", "가", "010-1-2");
        order.findViewById(R.id.button_order).performClick();
        // The check alerts first and then asks for the estimate again; the 404 answer then
        // replaces the alert.
        assertEquals("예상 가격이 조회되지 않았습니다.", alert());
        // the check asks for the estimate again
        await(() -> "예상 가격 조회에 실패했습니다. [404] : address not found".equals(alert()));

        order.setAddress("ARRIVAL", "서울 송파구 올림픽로 300", "1층", "가", "010-1-2");
        order.findViewById(R.id.button_order).performClick();
        // A locatable arrival lets the retried estimate succeed, so the sale price becomes
        // positive.
        await(() -> order.getOrderInfo().getEstimateSalePrice() > 0);
    }

    @Test
    public void refusedEstimateDropsTheEarlierOne() throws Exception {
        OrderActivity order = orderWithEstimate();
        order.setAddress("ARRIVAL", "제주 제주시 없는로 1", "1층", "가", "010-1-2");
        // displayOrderInfo asks for a new estimate with the unlocatable arrival, and the 404
        // answer clears the earlier 16,500.
        order.displayOrderInfo();
        await(() -> "예상 가격 조회에 실패했습니다. [404] : address not found".equals(alert()));
        order.findViewById(R.id.button_order).performClick();
        // With the price cleared, the order is refused as if it had never been estimated.
        assertEquals("예상 가격이 조회되지 않았습니다.", alert());
        // the check asks for the estimate again
        await(() -> "예상 가격 조회에 실패했습니다. [404] : address not found".equals(alert()));
    }

    /**
     * Clicks order and checks the confirmation text. It keeps that dialog so the caller can tell a
     * later dialog from it, then confirms.
     */
    private static Object confirmOrder(OrderActivity order) {
        order.findViewById(R.id.button_order).performClick();
        assertTrue(alert().startsWith("퀵서비스 접수를 신청합니다."));
        Object dialog = ShadowDialog.getLatestDialog();
        confirm();
        return dialog;
    }

    @Test
    public void confirmedOrderIsCreatedAndShownOnTheConfirmScreen() throws Exception {
        OrderActivity order = orderWithEstimate();
        confirmOrder(order);
        // A one-element array, because the lambda may only capture effectively final locals but
        // must hand the intent back.
        Intent[] started = new Intent[1];
        // The order is created asynchronously, so the confirm screen's intent is started only
        // after the server answers.
        await(() -> (started[0] = nextStarted()) != null);
        assertEquals(OrderConfirmActivity.class.getName(), started[0].getComponent().getClassName());

        OrderConfirmActivity confirm = open(OrderConfirmActivity.class, started[0]);
        await(() -> !text(confirm, R.id.textview_date).isEmpty());
        // Today's date is formatted with a zero-padded month and day.
        assertEquals(LocalDate.now().format(DateTimeFormatter.ofPattern("yyyy년 MM월 dd일 주문")), text(confirm, R.id.textview_date));
        // The order number is Q followed by six digits.
        assertTrue(text(confirm, R.id.textview_order_id).matches("주문번호 : Q\\d{6}"));
        assertEquals("배송접수", text(confirm, R.id.textview_status));
        // The total is the 16,500 sale price, not the 15,000 buy price.
        assertEquals("총액 : 16,500원", text(confirm, R.id.textview_amount));
        assertEquals("서울 중구 세종대로 110 2층 퀵데스크", text(confirm, R.id.button_address_departure));
        assertEquals("서울 강남구 테헤란로 152 (강남파이낸스센터) 5층", text(confirm, R.id.button_address_arrival));
        assertEquals("이수령, 010-9999-8888", text(confirm, R.id.textview_arrival_name));

        // Back is ignored on this screen; only the go-to-main button leaves it.
        confirm.onBackPressed();
        assertFalse(confirm.isFinishing());
        confirm.findViewById(R.id.button_go_to_main).performClick();
        assertTrue(confirm.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void refusedOrderAlertsFailure() throws Exception {
        OrderActivity order = orderWithEstimate();
        // the member is no longer known to the server when the order is sent
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("userDataSave", "{\"companyMember\":\"M999\",\"branch\":\"B10\",\"service\":\"q\",\"companyName\":\"c\",\"branchName\":\"b\"}")
                .commit();
        // The saved user is swapped to M999 after the estimate, so the refusal shows that the
        // member id is read again when the order is sent.
        Object confirm = confirmOrder(order);
        // The confirm dialog stays the latest until the answer arrives, so waiting for a different
        // dialog avoids reading its text as the result.
        await(() -> ShadowDialog.getLatestDialog() != confirm && alert() != null);
        assertEquals("배송접수 등록 실패.", alert());
        // A refused order starts no screen.
        assertNull(nextStarted());
    }
}
