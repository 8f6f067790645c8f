/*
 * Checks the address detail screen, opened over an order screen. It alerts for each empty field in
 * turn, and once all fields are filled it writes the address and recipient into that order screen
 * and closes.
 */
package kr.valtabex.snack24;

import static kr.valtabex.snack24.Screens.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.EditText;

import kr.valtabex.snack24.activity.quickservice.AddressDetailActivity;
import kr.valtabex.snack24.activity.quickservice.OrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AddressDetailActivityTest {

    @Test
    public void alertsOnEachMissingFieldThenWritesTheAddressIntoTheOrder() throws Exception {
        saveUser("M100", "B10");
        OrderActivity order = firstEntryOrder();
        // strAddressType supplies the labels: "도착지" gives the title "도착지 상세 정보" checked next.
        AddressDetailActivity detail = open(AddressDetailActivity.class, new Intent()
                .putExtra("address1", "서울 강남구 테헤란로 427 (위워크타워)")
                .putExtra("addressType", "ARRIVAL").putExtra("strAddressType", "도착지"));
        assertEquals("도착지 상세 정보", text(detail, R.id.textview_title));
        assertEquals("받는 사람 이름", text(detail, R.id.textview_address_name));

        // The fields are checked in a fixed order (detail address, name, phone), so each click
        // fills one more field and expects the next message.
        detail.findViewById(R.id.button_confirm).performClick();
        assertEquals("상세주소를 입력해주세요.", alert());
        ((EditText) detail.findViewById(R.id.edittext_address2)).setText("10층");
        detail.findViewById(R.id.button_confirm).performClick();
        assertEquals("받는 사람 이름을 입력해주세요.", alert());
        ((EditText) detail.findViewById(R.id.edittext_address_name)).setText("정수령");
        detail.findViewById(R.id.button_confirm).performClick();
        assertEquals("받는 사람 휴대전화번호를 입력해주세요.", alert());
        ((EditText) detail.findViewById(R.id.edittext_address_cellphone)).setText("01098765432");
        detail.findViewById(R.id.button_confirm).performClick();

        assertTrue(detail.isFinishing());
        Intent back = nextStarted();
        assertEquals(OrderActivity.class.getName(), back.getComponent().getClassName());
        // CLEAR_TOP together with SINGLE_TOP brings back the order screen already on the stack
        // instead of starting a new one.
        assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, back.getFlags());
        // The recorded intent is never delivered under Robolectric, so this text shows that the
        // detail screen updated the open order screen itself; the text starts with a space and
        // joins address1 and address2 with a space.
        assertEquals(" 서울 강남구 테헤란로 427 (위워크타워) 10층", text(order, R.id.button_address_arrival));
        // The typed 01098765432 is shown after the name, dashed as 010-9876-5432.
        assertEquals("정수령, 010-9876-5432", text(order, R.id.textview_arrival_name));
    }
}
