/*
 * Checks the monthly order list, its detail screen and the month stepping. Orders placed for one
 * member appear in the current month, newest first, and a tapped row opens the detail with that
 * order's id. An answer for a month no longer shown must not fill the list, and stepping past
 * December reaches January of the next year. The second test expects each order screen to alert an
 * unknown order or member.
 */
package kr.valtabex.snack24;

import static kr.valtabex.snack24.Screens.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

import kr.valtabex.snack24.activity.quickservice.OrderConfirmActivity;
import kr.valtabex.snack24.activity.quickservice.OrderDetailActivity;
import kr.valtabex.snack24.activity.quickservice.OrderListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class OrderListActivityTest {

    @Test
    public void monthListOpensDetailAndStepsAcrossTheYearEnd() throws Exception {
        saveUser("M300", "B30");
        placeOrder("M300", "B30", "서울 종로구 종로 1", "서울 관악구 관악로 1");
        String newest = placeOrder("M300", "B30", "서울 중구 을지로 30", "서울 서대문구 연세로 50");
        OrderListActivity list = open(OrderListActivity.class, new Intent());
        LinearLayout rows = list.findViewById(R.id.layout_table_order);
        await(() -> rows.getChildCount() > 0);
        int year = Calendar.getInstance().get(Calendar.YEAR);
        // Calendar.MONTH counts from 0, so 1 is added to match the label.
        int month = Calendar.getInstance().get(Calendar.MONTH) + 1;
        assertEquals(year + "년 " + month + "월", text(list, R.id.textview_query_date));
        assertEquals("총 2개의 주문내역이 있습니다.", text(list, R.id.textview_list_count));
        assertEquals(2, rows.getChildCount());
        // Row 0 holds the later order's arrival and recipient, so the list runs newest first.
        assertEquals("서울 서대문구 연세로 50 2층", ((TextView) rows.getChildAt(0).findViewById(R.id.textview_order_address)).getText().toString());
        assertEquals("받는이 (010-3333-4444)", ((TextView) rows.getChildAt(0).findViewById(R.id.textview_order_name)).getText().toString());
        assertEquals("배송접수", ((TextView) rows.getChildAt(0).findViewById(R.id.textview_order_status)).getText().toString());
        assertEquals("12,340원", ((TextView) rows.getChildAt(0).findViewById(R.id.textview_order_amount)).getText().toString());

        rows.getChildAt(0).performClick();
        Intent detailIntent = nextStarted();
        // The tapped row passes its order's id as the messengerOrderID extra.
        assertEquals(newest, detailIntent.getStringExtra("messengerOrderID"));
        OrderDetailActivity detail = open(OrderDetailActivity.class, detailIntent);
        await(() -> !text(detail, R.id.textview_order_info).isEmpty());
        assertEquals("오토바이, 편도, 소박스, 2개", text(detail, R.id.textview_order_info));
        assertEquals("배송접수", text(detail, R.id.textview_status));
        assertEquals("총액 : 12,340원", text(detail, R.id.textview_amount));
        assertEquals("서울 중구 을지로 30 1층", text(detail, R.id.button_address_departure));
        LinearLayout history = detail.findViewById(R.id.layout_table_status_history);
        // A new order has a single status entry, which ends in two spaces and its status.
        assertEquals(1, history.getChildCount());
        assertTrue(((TextView) history.getChildAt(0)).getText().toString().endsWith("  배송접수"));

        // the next month asked for and left before its answer: only the month shown fills the list
        list.findViewById(R.id.button_month_next).performClick();
        // Previous is tapped before the next month's answer arrives, which makes that answer
        // stale.
        list.findViewById(R.id.button_month_previous).performClick();
        await(() -> rows.getChildCount() >= 2);
        // The pause lets a stale answer land; the recheck fails if it added rows.
        Thread.sleep(200);
        await(() -> rows.getChildCount() == 2);
        assertEquals("총 2개의 주문내역이 있습니다.", text(list, R.id.textview_list_count));

        // Starting from the current month, 13 − month taps reach January: in May, for example, 8
        // taps go through June to December and then to January. An empty month still shows one
        // message row, so each wait ends.
        for (int m = month; m <= 12; m++) {
            list.findViewById(R.id.button_month_next).performClick();
            await(() -> rows.getChildCount() > 0);
        }
        assertEquals((year + 1) + "년 1월", text(list, R.id.textview_query_date));
        assertEquals(1, rows.getChildCount());
        // An empty month shows a single message row and a blank count.
        assertEquals("주문 내역이 없습니다.", ((TextView) rows.getChildAt(0)).getText().toString());
        assertEquals("", text(list, R.id.textview_list_count));
        // Stepping back across the year end gives December of the current year; the label is
        // checked right after the tap, with no wait for an answer.
        list.findViewById(R.id.button_month_previous).performClick();
        assertEquals(year + "년 12월", text(list, R.id.textview_query_date));
    }

    @Test
    public void errorAnswersOfTheOrderScreensAreAlerted() throws Exception {
        saveUser("M300", "B30");
        // An unknown order id makes both the detail screen and the confirm screen alert the same
        // lookup failure.
        open(OrderDetailActivity.class, new Intent().putExtra("messengerOrderID", "no-such-order"));
        await(() -> "주문조회실패".equals(alert()));
        confirm();
        open(OrderConfirmActivity.class, new Intent().putExtra("messengerOrderID", "no-such-order"));
        await(() -> "주문조회실패".equals(alert()));
        confirm();

        // An unknown member and branch make the list lookup fail.
        saveUser("M999", "B99");
        open(OrderListActivity.class, new Intent());
        await(() -> "목록조회실패".equals(alert()));
    }
}
