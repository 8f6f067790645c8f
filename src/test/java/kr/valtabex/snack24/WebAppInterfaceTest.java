package kr.valtabex.snack24;

import static kr.valtabex.snack24.Screens.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.ViewGroup;
import android.webkit.WebView;

import kr.valtabex.snack24.activity.MainActivity;
import kr.valtabex.snack24.activity.quickservice.OrderActivity;
import kr.valtabex.snack24.activity.quickservice.OrderListActivity;
import kr.valtabex.snack24.activity.quickservice.QuickServiceMainActivity;
import kr.valtabex.snack24.util.CommonUtil;
import kr.valtabex.snack24.util.WebAppInterface;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class WebAppInterfaceTest {

    private static final String USER = "{\"companyMember\":\"M100\",\"branch\":\"B10\",\"service\":\"quick\",\"companyName\":\"c\",\"branchName\":\"b\"}";
    /** USER as the bridge writes it into a page call: every character but letters and digits escaped. */
    private static final String USER_JS = "'\\u007b\\u0022companyMember\\u0022\\u003a\\u0022M100\\u0022\\u002c\\u0022branch\\u0022"
            + "\\u003a\\u0022B10\\u0022\\u002c\\u0022service\\u0022\\u003a\\u0022quick\\u0022\\u002c\\u0022companyName\\u0022"
            + "\\u003a\\u0022c\\u0022\\u002c\\u0022branchName\\u0022\\u003a\\u0022b\\u0022\\u007d'";

    private Activity main;
    private WebView webView;
    private WebAppInterface bridge;
    private SharedPreferences preferences;

    @Before
    public void startMain() throws Exception {
        main = Launcher.launch();
        webView = (WebView) ((ViewGroup) main.findViewById(android.R.id.content)).getChildAt(0);
        bridge = (WebAppInterface) shadowOf(webView).getJavascriptInterface(MainActivity.BRIDGE);
        preferences = PreferenceManager.getDefaultSharedPreferences(main);
    }

    @After
    public void clearAppReport() {
        System.clearProperty("fingerpush.app.report");
    }

    private String loaded() {
        ShadowLooper.idleMainLooper();
        return shadowOf(webView).getLastLoadedUrl();
    }

    private static String identity() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("fingerpush", Context.MODE_PRIVATE).getString("identity", null);
    }

    @Test
    public void quickServiceCallsOpenTheirScreens() {
        bridge.appServiceQuick("");
        assertEquals(OrderActivity.class.getName(), nextStarted().getComponent().getClassName());
        bridge.appServiceQuickOrderList("");
        Intent list = nextStarted();
        assertEquals(QuickServiceMainActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("orderList", list.getStringExtra("pushLanding"));
        QuickServiceMainActivity quick = open(QuickServiceMainActivity.class, list);
        assertEquals(OrderListActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertFalse(quick.isFinishing());
        open(QuickServiceMainActivity.class, new Intent());
        assertNull(nextStarted());
    }

    @Test
    public void backCallFinishesOnlyOnTrueAndOtherwiseGoesBackInThePage() {
        // the page went on twice
        for (String page : new String[]{"/", "/a", "/b"}) {
            shadowOf(webView).pushEntryToHistory(page);
        }
        bridge.onBackPressedCallBack("false");
        bridge.onBackPressedCallBack(null);
        assertEquals(2, shadowOf(webView).getGoBackInvocations());
        assertFalse(main.isFinishing());
        bridge.onBackPressedCallBack("true");
        assertTrue(main.isFinishing());
    }

    @Test
    public void deviceTokenFailureStillAnswersThePageWithAnEmptyToken() throws Exception {
        bridge.appCallDeviceToken("");
        await(() -> String.valueOf(shadowOf(webView).getLastLoadedUrl()).startsWith("javascript:"));
        assertEquals("javascript:$nuxt.nativeAppDeviceInfo('ANDROID','')", loaded());
    }

    @Test
    public void userDataIsSavedReadSentAndDeleted() {
        assertEquals("", bridge.appCallUserIdentity());
        bridge.appCallUserDataSave(USER);
        assertEquals(USER, preferences.getString("userDataSave", null));
        assertEquals("M100", CommonUtil.getCompanyMemberID(preferences));
        assertEquals("M100", identity());
        assertEquals(USER, bridge.appCallUserIdentity());
        bridge.appCallGetUserData("");
        assertEquals("javascript:$nuxt.nativeAppInit(" + USER_JS + ")", loaded());

        bridge.appCallUserDataDelete("");
        assertNull(identity());
        assertFalse(preferences.contains("userDataSave"));
        bridge.appCallGetUserData("");
        assertEquals("javascript:$nuxt.nativeAppInit('')", loaded());

        // no push identity for an empty member
        bridge.appCallUserDataSave("{\"companyMember\":\"\"}");
        assertNull(identity());
    }

    private String versionCheck(String report) {
        if (report != null) {
            System.setProperty("fingerpush.app.report", report);
        }
        bridge.appCallVersionCheck("");
        return loaded();
    }

    @Test
    public void versionCheckAsksForUpdateOnlyWhenThePublishedVersionIsHigher() {
        preferences.edit().putString("userDataSave", USER).commit();
        String init = "javascript:$nuxt.nativeAppInit(" + USER_JS + ")";
        String update = "javascript:$nuxt.nativeAppUpdateRequire('A','Y')";
        // the app is versionName 1.0, versionCode 1
        assertEquals(update, versionCheck("{\"android_version\":\"1.1\",\"android_int_version\":1,\"beupdalert_a\":\"Y\"}"));
        assertEquals(update, versionCheck("{\"android_version\":\"1.0\",\"android_int_version\":2,\"beupdalert_a\":\"Y\"}"));
        assertEquals(init, versionCheck("{\"android_version\":\"1.0\",\"android_int_version\":1,\"beupdalert_a\":\"Y\"}"));
        assertEquals(init, versionCheck("{\"android_version\":\"0.9\",\"android_int_version\":0,\"beupdalert_a\":\"Y\"}"));
        System.clearProperty("fingerpush.app.report");
        webView.loadUrl("about:blank");
        assertEquals(init, versionCheck(null));
    }

    @Test
    public void analyticsTakesJsonEventsAndInvalidPayloadsWithoutThrowing() throws Exception {
        bridge.appLogAnalytics("{\"type\":\"screen_view\",\"data\":{\"screen\":\"home\",\"count\":3,\"rate\":1.5,\"on\":true,\"at\":{\"x\":1},\"list\":[1]}}");
        bridge.appLogAnalytics("{\"type\":\"click\"}");
        bridge.appLogAnalytics("not json");
        bridge.appLogAnalytics("{\"data\":{}}");

        Bundle event = CommonUtil.convertJsonToBundle(new JSONObject("{\"screen\":\"home\",\"count\":3,\"rate\":1.5,\"on\":true,\"at\":{\"x\":1},\"list\":[1]}"));
        assertEquals("home", event.getString("screen"));
        assertEquals(3, event.getInt("count"));
        assertEquals(1.5, event.getDouble("rate"), 0);
        assertTrue(event.getBoolean("on"));
        assertEquals(1, event.getBundle("at").getInt("x"));
        assertEquals("JSONArray", event.getString("list"));
    }
}
