package kr.valtabex.snack24;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.util.function.BooleanSupplier;

import kr.valtabex.snack24.activity.quickservice.OrderActivity;
import kr.valtabex.snack24.api.client.ValtabexConnect;
import kr.valtabex.snack24.api.dto.OrderRequest;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/** What the tests share: the host, a saved user, waiting for the servers, reading the screen. */
final class Screens {

    static void saveUser(String member, String branch) throws Exception {
        Launcher.startHost();
        String user = "{\"companyMember\":\"" + member + "\",\"branch\":\"" + branch
                + "\",\"service\":\"quick\",\"companyName\":\"valtabex\",\"branchName\":\"" + branch + "\"}";
        PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication()).edit()
                .putString("userDataSave", user).commit();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** OrderActivity on first entry, once the branch's departure and fee rate (not 1) are in. */
    static OrderActivity firstEntryOrder() throws InterruptedException {
        OrderActivity order = open(OrderActivity.class, new Intent());
        await(() -> !text(order, R.id.textview_departure_name).isEmpty() && order.getOrderInfo().getBranchMargin() != 1);
        return order;
    }

    /** First entry as M100 (fee 1.1), with the arrival set as the address screens set it. */
    static OrderActivity orderWithEstimate() throws Exception {
        saveUser("M100", "B10");
        OrderActivity order = firstEntryOrder();
        order.setAddress("ARRIVAL", "서울 강남구 테헤란로 152 (강남파이낸스센터)", "5층", "이수령", "010-9999-8888");
        order.displayOrderInfo();
        await(() -> !text(order, R.id.textview_amount).isEmpty());
        return order;
    }

    /** Runs the main looper, where the app's server callbacks arrive, until done holds. */
    static void await(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        ShadowLooper.idleMainLooper();
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static String alert() {
        return message(ShadowDialog.getLatestDialog());
    }

    /** Whether a dialog on any screen shows this message. */
    static boolean alerted(String message) {
        return ShadowDialog.getShownDialogs().stream().anyMatch(dialog -> message.equals(message(dialog)));
    }

    private static String message(Dialog dialog) {
        return dialog == null || !dialog.isShowing() ? null
                : String.valueOf(((TextView) dialog.findViewById(android.R.id.message)).getText());
    }

    /** Taps the positive button of the dialog on top. */
    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** An order placed through the company API, as OrderActivity sends it; its messengerOrderEncrypted. */
    static String placeOrder(String member, String branch, String departure, String arrival) throws Exception {
        OrderRequest order = new OrderRequest();
        order.setDepartureAddr1(departure);
        order.setDepartureAddr2("1층");
        order.setDepartureName("보내는이");
        order.setDepartureCellPhone("010-1111-2222");
        order.setArrivalAddr1(arrival);
        order.setArrivalAddr2("2층");
        order.setArrivalName("받는이");
        order.setArrivalCellPhone("010-3333-4444");
        order.setEstimateSalePrice(12340);
        order.setVehicle("motorcycle.None");
        order.setGoodsType("smallbox");
        order.setGoodsQuantity(2);
        ValtabexConnect api = new Retrofit.Builder().baseUrl(System.getProperty("snack24.connect.url"))
                .addConverterFactory(GsonConverterFactory.create()).build().create(ValtabexConnect.class);
        return api.makeOrder(member, branch, order).execute().body().getMessengerOrderID();
    }
}
