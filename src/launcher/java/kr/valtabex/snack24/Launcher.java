package kr.valtabex.snack24;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.google.firebase.FirebaseApp;

import kr.valtabex.snack24.activity.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import retrofit2.Retrofit;
import stubs.StubServer;

/**
 * Starts the app under Robolectric, its host here (`mvn test -Dtest=Launcher`): the stand-in
 * servers of stubs/, Firebase as Android starts it, then MainActivity from the manifest's launcher
 * intent, and prints what it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class Launcher {

    private static StubServer stubServer;

    /**
     * What the host does before the app runs. The tests start the app the same way.
     */
    public static void startHost() throws Exception {
        if (stubServer == null) {
            stubServer = StubServer.start();
            for (String server : new String[]{"web", "connect", "gogox", "kakao"}) {
                System.setProperty("snack24." + server + ".url", stubServer.url());
            }
            // Retrofit posts its callbacks to Android's main looper only on a VM named Dalvik, as
            // on a device; it decides once, on its first use.
            String vm = System.getProperty("java.vm.name");
            System.setProperty("java.vm.name", "Dalvik");
            try {
                new Retrofit.Builder();
            } finally {
                System.setProperty("java.vm.name", vm);
            }
        }
        // Android runs FirebaseInitProvider at process start; Robolectric does not.
        Context context = RuntimeEnvironment.getApplication();
        if (FirebaseApp.getApps(context).isEmpty()) {
            FirebaseApp.initializeApp(context);
        }
    }

    /**
     * The activity that the manifest's launcher intent starts, created, started and resumed.
     */
    @SuppressWarnings("unchecked")
    public static Activity launch() throws Exception {
        startHost();
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> start = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        return Robolectric.buildActivity(start, intent).setup().get();
    }

    @Test
    public void run() throws Exception {
        Activity activity = launch();
        WebView webView = (WebView) ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        System.out.println("Started: " + activity.getClass().getName());
        System.out.println("Page loaded: " + shadowOf(webView).getLastLoadedUrl());
        System.out.println("JavaScript bridge: " + MainActivity.BRIDGE + " = "
                + shadowOf(webView).getJavascriptInterface(MainActivity.BRIDGE).getClass().getName());
        System.out.println("Stand-in servers: " + stubServer.url());
    }
}
