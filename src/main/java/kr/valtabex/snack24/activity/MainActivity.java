package kr.valtabex.snack24.activity;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.webkit.WebView;

import androidx.appcompat.app.AppCompatActivity;

import kr.valtabex.snack24.util.WebAppInterface;

/**
 * Start screen: the web page, which calls the app through WebAppInterface under BRIDGE.
 */
public class MainActivity extends AppCompatActivity {

    public static final String BRIDGE = "Android";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WebView webView = new WebView(this);
        setContentView(webView);
        webView.getSettings().setJavaScriptEnabled(true);

        // The quick-service screens read the saved user from the default preferences.
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(this);
        webView.addJavascriptInterface(new WebAppInterface(this, webView, preferences, preferences.edit()), BRIDGE);

        webView.loadUrl(System.getProperty("snack24.web.url", "https://www.snack24.example"));
    }
}
