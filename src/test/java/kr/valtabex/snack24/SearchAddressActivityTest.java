package kr.valtabex.snack24;

import static kr.valtabex.snack24.Screens.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import kr.valtabex.snack24.activity.quickservice.AddressDetailActivity;
import kr.valtabex.snack24.activity.quickservice.OrderActivity;
import kr.valtabex.snack24.activity.quickservice.SearchAddressActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SearchAddressActivityTest {

    private static SearchAddressActivity search(String addressType, int rows) throws Exception {
        SearchAddressActivity search = open(SearchAddressActivity.class, new Intent().putExtra("addressType", addressType));
        LinearLayout result = search.findViewById(R.id.layout_table_result);
        await(() -> result.getChildCount() == rows);
        return search;
    }

    private static View row(SearchAddressActivity search, int index) {
        return ((LinearLayout) search.findViewById(R.id.layout_table_result)).getChildAt(index);
    }

    @Test
    public void recentAddressesOfOneSideArePickedAndDeleted() throws Exception {
        saveUser("M400", "B40");
        placeOrder("M400", "B40", "서울 종로구 종로 1", "서울 용산구 한강대로 405");
        placeOrder("M400", "B40", "서울 광진구 능동로 120", "서울 용산구 한강대로 405");
        OrderActivity order = firstEntryOrder();

        SearchAddressActivity search = search("DEPARTURE", 2);
        assertEquals("출발지 주소검색", text(search, R.id.textview_title));
        assertEquals("최근 출발지", text(search, R.id.textview_search_staus));
        TextView newest = row(search, 0).findViewById(R.id.textview_recent_address);
        assertEquals("서울 광진구 능동로 120 1층", newest.getText().toString());
        newest.performClick();
        assertEquals("서울 광진구 능동로 120", order.getOrderInfo().getDepartureAddr1());
        assertEquals(" 서울 광진구 능동로 120 1층", text(order, R.id.button_address_departure));
        assertTrue(search.isFinishing());

        search = search("DEPARTURE", 2);
        row(search, 1).findViewById(R.id.button_delete_recent).performClick();
        SearchAddressActivity deleting = search;
        await(() -> row(deleting, 1).getVisibility() == View.GONE);
        search = search("DEPARTURE", 1);
        search.findViewById(R.id.button_remove_all_recent).performClick();
        SearchAddressActivity clearing = search;
        await(() -> row(clearing, 0).getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, search.findViewById(R.id.textView_no_list).getVisibility());
        // the arrivals stay
        search("ARRIVAL", 2);
    }

    private static void searchFor(SearchAddressActivity search, String keyword) {
        ((EditText) search.findViewById(R.id.edittext_search_keyword)).setText(keyword);
        search.findViewById(R.id.button_search).performClick();
    }

    @Test
    public void keywordSearchListsEveryPageAndAlertsOnBadKeywords() throws Exception {
        saveUser("M100", "B10");
        SearchAddressActivity search = open(SearchAddressActivity.class, new Intent().putExtra("addressType", "ARRIVAL"));
        searchFor(search, " ");
        assertEquals("검색어를 입력해주세요.", alert());
        searchFor(search, "강");
        assertEquals("검색어를 2자 이상 입력해주세요.", alert());
        searchFor(search, "없는주소");
        await(() -> "검색결과가 없습니다.".equals(alert()));
        assertNull(search.findViewById(R.id.constraint_layout_recent_address));

        // a new search while the last one still pages: only the new one's 5 addresses stay
        searchFor(search, "서울");
        searchFor(search, "강남");
        LinearLayout result = search.findViewById(R.id.layout_table_result);
        await(() -> result.getChildCount() >= 5);
        Thread.sleep(200);
        await(() -> result.getChildCount() == 5);
        assertEquals("서울 강남구 테헤란로 152 (강남파이낸스센터)", ((TextView) result.getChildAt(0)).getText().toString());

        // 34 addresses in Seoul: a page of 30, then one of 4
        searchFor(search, "서울");
        await(() -> result.getChildCount() == 34);
        assertEquals("서울 중구 세종대로 110 (서울특별시청)", ((TextView) result.getChildAt(0)).getText().toString());
        assertEquals("서울 중구 남대문로 63", ((TextView) result.getChildAt(3)).getText().toString());

        result.getChildAt(0).performClick();
        Intent detail = nextStarted();
        assertEquals(AddressDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("서울 중구 세종대로 110 (서울특별시청)", detail.getStringExtra("address1"));
        assertEquals("ARRIVAL", detail.getStringExtra("addressType"));
        assertEquals("도착지", detail.getStringExtra("strAddressType"));
    }
}
