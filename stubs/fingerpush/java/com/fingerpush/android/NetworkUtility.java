/*
 * Stand-in for the FingerPush push SDK's NetworkUtility (no registry serves the SDK): only the
 * listener type that the app's WebAppInterface hands to FingerPushManager.
 */
package com.fingerpush.android;

import org.json.JSONObject;

public class NetworkUtility {

    public interface ObjectListener {
        void onComplete(String code, String msg, JSONObject object);

        void onError(String code, String msg);
    }
}
