/*
 * Stand-in for the FingerPush push SDK's FingerPushManager (no registry serves the SDK), with only
 * the members the app's WebAppInterface calls. It keeps the device's identity in its own
 * preferences ("fingerpush", key "identity"). The app report is the JSON object that the run sets
 * in the system property fingerpush.app.report (android_version, android_int_version,
 * beupdalert_a); without one, getAppReport answers onError.
 */
package com.fingerpush.android;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

public class FingerPushManager {

    private final SharedPreferences store;

    private FingerPushManager(Context context) {
        store = context.getApplicationContext().getSharedPreferences("fingerpush", Context.MODE_PRIVATE);
    }

    public static FingerPushManager getInstance(Context context) {
        return new FingerPushManager(context);
    }

    public void setIdentity(String identity, NetworkUtility.ObjectListener listener) {
        store.edit().putString("identity", identity).apply();
        listener.onComplete("200", "identity set", null);
    }

    public void removeIdentity(NetworkUtility.ObjectListener listener) {
        store.edit().remove("identity").apply();
        listener.onComplete("200", "identity removed", null);
    }

    public void getAppReport(NetworkUtility.ObjectListener listener) {
        String report = System.getProperty("fingerpush.app.report");
        if (report == null) {
            listener.onError("404", "no app report");
            return;
        }
        try {
            listener.onComplete("200", "OK", new JSONObject(report));
        } catch (JSONException e) {
            listener.onError("500", e.getMessage());
        }
    }
}
