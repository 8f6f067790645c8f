package kr.valtabex.snack24;

import static kr.valtabex.snack24.Screens.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import kr.valtabex.snack24.activity.MainActivity;
import kr.valtabex.snack24.activity.quickservice.OrderActivity;
import kr.valtabex.snack24.activity.quickservice.OrderListActivity;
import kr.valtabex.snack24.activity.quickservice.QuickServiceMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QuickServiceMainActivityTest {

    @Test
    public void recentAddressesOpenTheOrderWithThatSideAndButtonsGoWhereTheySay() throws Exception {
        saveUser("M200", "B20");
        placeOrder("M200", "B20", "서울 마포구 양화로 45", "서울 송파구 올림픽로 300");
        QuickServiceMainActivity main = open(QuickServiceMainActivity.class, new Intent());
        LinearLayout list = main.findViewById(R.id.layoutAddressList);
        // a row and a line for the order's departure, then for its arrival
        await(() -> list.getChildCount() == 4);
        assertEquals(View.GONE, main.findViewById(R.id.textView_no_list).getVisibility());
        assertEquals("서울 마포구 양화로 45", text(main, R.id.textview_recent_address));

        list.getChildAt(2).findViewById(R.id.button_arrival).performClick();
        Intent arrival = nextStarted();
        assertEquals("ARRIVAL", arrival.getStringExtra("addressType"));
        OrderActivity order = open(OrderActivity.class, arrival);
        assertEquals(" 서울 송파구 올림픽로 300 2층", text(order, R.id.button_address_arrival));
        assertEquals("받는이, 010-3333-4444", text(order, R.id.textview_arrival_name));
        assertEquals(" 출발지 검색", text(order, R.id.button_address_departure));

        list.getChildAt(0).findViewById(R.id.button_departure).performClick();
        Intent departure = nextStarted();
        assertEquals("DEPARTURE", departure.getStringExtra("addressType"));
        assertEquals("서울 마포구 양화로 45", departure.getStringExtra("address1"));
        assertEquals("보내는이", departure.getStringExtra("name"));

        main.findViewById(R.id.button_order).performClick();
        assertEquals(OrderActivity.class.getName(), nextStarted().getComponent().getClassName());
        main.findViewById(R.id.button_order_list).performClick();
        assertEquals(OrderListActivity.class.getName(), nextStarted().getComponent().getClassName());
        main.findViewById(R.id.button_empty_info).performClick();
        assertEquals(View.GONE, main.findViewById(R.id.layout_info).getVisibility());
        main.findViewById(R.id.button_back).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }
}
