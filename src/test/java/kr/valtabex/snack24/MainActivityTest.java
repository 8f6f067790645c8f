/*
 * Checks that the manifest's launcher intent, started through Launcher.launch, opens MainActivity
 * with a JavaScript-enabled WebView that loads the page and has the bridge installed.
 */
package kr.valtabex.snack24;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.ViewGroup;
import android.webkit.WebView;

import kr.valtabex.snack24.activity.MainActivity;
import kr.valtabex.snack24.util.WebAppInterface;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void launcherIntentStartsThePageWithTheBridge() throws Exception {
        Activity start = Launcher.launch();
        assertTrue(start instanceof MainActivity);
        // The WebView is the only view set as content, so it is child 0 of android.R.id.content.
        WebView webView = (WebView) ((ViewGroup) start.findViewById(android.R.id.content)).getChildAt(0);
        assertTrue(webView.getSettings().getJavaScriptEnabled());
        assertEquals(System.getProperty("snack24.web.url"), shadowOf(webView).getLastLoadedUrl());
        assertTrue(shadowOf(webView).getJavascriptInterface(MainActivity.BRIDGE) instanceof WebAppInterface);
    }
}
