/*
 * Exposes JavaScript-callable bridge methods that a WebView page uses for several tasks: opening
 * native quick-service screens, going back or closing the app, obtaining the FCM token, saving,
 * reading or deleting the user record, checking for app updates and logging analytics events. The
 * user record is one JSON string under the "userDataSave" preference key, shared with CommonUtil.
 * Saving it also sets the Firebase Analytics user ID and the FingerPushManager identity from its
 * companyMember field. Replies travel back by loading a javascript: URL that calls a $nuxt
 * function. The load is posted to the WebView so it runs on its thread, and every string argument
 * passes through toJsString.
 */
package kr.valtabex.snack24.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.fingerpush.android.FingerPushManager;
import com.fingerpush.android.NetworkUtility;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import kr.valtabex.snack24.R;
import kr.valtabex.snack24.activity.MainActivity;
import kr.valtabex.snack24.activity.quickservice.OrderActivity;
import kr.valtabex.snack24.activity.quickservice.QuickServiceMainActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class WebAppInterface {

    private static final String TAG = "WebAppInterface";



    /**
     * Used both to start activities and, in onBackPressedCallBack, cast to MainActivity, so it
     * must be that activity whenever the page can call that method.
     */
    Context mContext;

    private WebView webView;
    private SharedPreferences preferences;
    private SharedPreferences.Editor editor;


    /**
     * The editor is expected to write into the same preferences file that preferences reads,
     * because saving and then reading the identity relies on that.
     */
    public WebAppInterface(Context context, WebView webView, SharedPreferences preferences, SharedPreferences.Editor editor) {
        mContext = context;
        this.webView = webView;

        this.preferences = preferences;
        this.editor = editor;
    }




    @JavascriptInterface
    public void appServiceQuick(String data) {
        Log.d(TAG, "########## 퀵서비스 화면 요청 ##########");

        // The data argument is ignored; the page only signals which screen to open.
        Intent intent = new Intent(mContext, OrderActivity.class);
        mContext.startActivity(intent);

    }



    @JavascriptInterface
    public void appServiceQuickOrderList(String data) {
        Log.d(TAG, "########## 퀵서비스 주문 내역으로 이동 요청 ##########");

        Intent intent = new Intent(mContext, QuickServiceMainActivity.class);
        // The "pushLanding" extra tells the quick-service screen to land on its order list.
        intent.putExtra("pushLanding", "orderList");
        mContext.startActivity(intent);

    }


    /**
     * js bridge on webview failed forward case back process.
     */
    @JavascriptInterface
    public void onBackPressedCallBack(String isNeedFinishApp) {
        Log.d(TAG, "## onBackPressedCallBack(" + isNeedFinishApp + ")");
        // Only the exact string "true" closes the app. Any other value, including null, steps back
        // in the WebView history. That step must happen on the UI thread because bridge calls
        // arrive on a background thread.
        if("true".equals(isNeedFinishApp)) {
            ((MainActivity) mContext).finish();
        } else {
            ((MainActivity) mContext).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    webView.goBack();
                }
            });
        }
    }



    /**
     * 디바이스 고유 토큰 반환
     */
    @JavascriptInterface
    public void appCallDeviceToken(String data) {
        // Get token
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        // On failure the page still gets a callback, with an empty token, so it is
                        // not left waiting.
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "Fetching FCM registration token failed", task.getException());

                            webView.post(new Runnable() {
                                @Override
                                public void run() {
                                    webView.loadUrl("javascript:$nuxt.nativeAppDeviceInfo('ANDROID','')");
                                }
                            });
                            return;
                        }

                        // Get new FCM registration token
                        final String deviceToken = task.getResult();

                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                // The token goes through toJsString so every character in it stays
                                // inside the quoted JavaScript literal.
                                webView.loadUrl("javascript:$nuxt.nativeAppDeviceInfo('ANDROID'," + toJsString(deviceToken) + ")");
                            }
                        });

                        // Log
                        String msg = mContext.getResources().getString(R.string.msg_token_fmt, deviceToken);
                        Log.d(TAG, msg);
                    }
                });
    }

    /**
     * 사용자 정보 저장
     */
    @JavascriptInterface
    public void appCallUserDataSave(final String userData) {
        // apply() updates the in-memory preferences at once, so getIdentityStr below already sees
        // the new record even though the disk write is asynchronous.
        editor.putString("userDataSave", userData);
        editor.apply();

        Log.d(TAG, "사용자 정보 저장 : "+userData);

        final String identityStr = getIdentityStr();

        // A record with an empty companyMember sets no analytics user ID and no push identity.
        if(!"".equals(identityStr)) {
            // Obtain the FirebaseAnalytics instance.
            FirebaseAnalytics mFirebaseAnalytics = FirebaseAnalytics.getInstance(mContext);
            mFirebaseAnalytics.setUserId(identityStr);

            FingerPushManager.getInstance(mContext).setIdentity(identityStr, new NetworkUtility.ObjectListener() {

                @Override
                public void onComplete(String code, String msg, JSONObject object) {
                    Log.e(TAG, "code : " + code + " | message : " + msg);
                }

                @Override
                public void onError(String code, String msg) {
                    Log.e(TAG, "code : " + code + " | message : " + msg);

                }
            });
        }
    }


    /**
     * 저장된 사용자 정보 반환
     */
    @JavascriptInterface
    public String appCallUserIdentity() {
        // Returns "" when nothing is saved. sendUserDataSave also uses it to build the page's init
        // call.
        String userData = preferences.getString("userDataSave", "");
        Log.d(TAG, "저장된 사용자 정보 반환 : "+userData);

        return userData;
    }

    /**
     * 저장된 사용자 정보 삭제
     */
    @JavascriptInterface
    public void appCallUserDataDelete(String data) {
        // The push identity removal runs asynchronously and its result is only logged. The stored
        // record is removed right away without waiting for it.
        FingerPushManager.getInstance(mContext).removeIdentity(new NetworkUtility.ObjectListener() {

            @Override
            public void onComplete(String code, String msg, JSONObject object) {
                Log.e(TAG, "code : " + code + " | message : " + msg);
            }

            @Override
            public void onError(String code, String msg) {
                Log.e(TAG, "code : " + code + " | message : " + msg);

            }
        });
        Log.d(TAG, "저장된 사용자 정보 삭제 되었습니다");
        editor.remove("userDataSave");
        editor.apply();
    }

    private String getIdentityStr() {
        String userData = preferences.getString("userDataSave", "");
        String identity = "";
        if(!"".equals(userData)){
            JsonObject object = new Gson().fromJson(userData, JsonObject.class);
            // Same extraction as CommonUtil.getCompanyMemberID.
            identity = object.get("companyMember").getAsString();
            Log.d(TAG,"######## identity extracted : " + identity);
        }
        return identity;
    }


    /**
     * 앱 버전확인 요청
     */
    @JavascriptInterface
    public void appCallVersionCheck(String data){
        Log.d(TAG,"############ called appCallVersionCheck ");
        Log.d(TAG,"@@@@@@@@@ // 1. 업데이트 체크 ");

        // The report decides between two paths: an update prompt on the page, or handing the saved
        // user record to the page through sendUserDataSave. A report error falls back to the
        // second path.
        FingerPushManager.getInstance(mContext).getAppReport(new NetworkUtility.ObjectListener() {

            @Override
            public void onError(String code, String msg) {
                sendUserDataSave();
            }

            @Override
            public void onComplete(String code, String msg, JSONObject object) {
                String appid = object.optString("appid");
                String appname = object.optString("app_name");
                String user_id = object.optString("user_id");
                String icon = object.optString("icon"); //아이콘주소
                String category = object.optString("category"); //카테고리
                String environments = object.optString("environments");
                String beandroid = object.optString("beandroid");
                String android_upd_link = object.optString("android_upd_link"); //안드로이드 업데이트 링크주소
                String ver_update_date_a = object.optString("ver_update_date_a"); //안드로이드 업데이트 일자
                // The defaults stand when the report lacks a field. All three reads share one try,
                // so a non-numeric android_version leaves the version code at 1 and the alert flag
                // at "N".
                double android_version = 1.0; //안드로이드 버전
                int android_int_version = 1; //안드로이드 Code
                String beupdalert = "N"; //앱업데이트 알림 사용여부
                try {
                    android_version = Double.parseDouble(object.optString("android_version"));
                    android_int_version = object.optInt("android_int_version");
                    beupdalert = object.optString("beupdalert_a");
                } catch (Exception e){
                    e.printStackTrace();
                }
                final String finalBeupdalert = beupdalert;

                // The device defaults are high so that a failed package lookup makes an update
                // look unnecessary.
                double device_version = 99.9;
                int device_int_version = 99;
                try {
                    PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), PackageManager.GET_META_DATA);
                    device_version = Double.parseDouble(pInfo.versionName);
                    device_int_version = pInfo.versionCode;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                // Either comparison alone triggers the prompt. Report 1.3 against device 1.2
                // prompts, and so does code 15 against 14. Report 1.2 with code 14 against device
                // 1.2 and 14 sends the user record instead.
                if(android_version > device_version || android_int_version > device_int_version){
                    Log.d(TAG,"@@@@@@@@@ 1-1. 업데이트 대상이면 알림 팝업 호출 ");
                    webView.post(new Runnable() {
                        @Override
                        public void run() {
                            // The update-alert flag from the report is passed to the page together
                            // with a fixed 'A' argument.
                            webView.loadUrl("javascript:$nuxt.nativeAppUpdateRequire('A'," + toJsString(finalBeupdalert) + ")");
                        }
                    });
                } else {
                    Log.d(TAG,"@@@@@@@@@ // 1-2. 업데이트 대상이 아님, 사용자 정보 전달 ");
                    sendUserDataSave();
                }
            }


        });
    }



     /**
      * js bridge 로 전달받은 로그 데이터를 Firebase Analytics 로 전송
      */ 
    @JavascriptInterface
    public void appLogAnalytics(String jsonString) {

        Log.d(TAG, "appLogAnalytics: " + jsonString);

        try {
            // The JSON must carry a string "type", which is used as the event name. "data" is
            // optional; when present it is flattened into the event parameters, otherwise the
            // event is logged with no parameters.
            JSONObject jsonObject = new JSONObject(jsonString);
            Bundle bundle = null;
            if(jsonObject.has("data")) {
                JSONObject data = jsonObject.getJSONObject("data");
                bundle = CommonUtil.convertJsonToBundle(data);
            }
            FirebaseAnalytics.getInstance(mContext)
                    .logEvent(jsonObject.getString("type"), bundle);
        } catch(JSONException e) {

            // Any JSON failure, including a missing "type" or a non-object "data", is reported as
            // an INVALID_LOG_DATA event. That event holds at most the first 50 characters of the
            // input.
            Bundle bundle = new Bundle();
            bundle.putString("jsonString", jsonString == null ? "null" :  jsonString.substring(0, Math.min(50, jsonString.length())));
            FirebaseAnalytics.getInstance(mContext)
                    .logEvent("INVALID_LOG_DATA", bundle);
        }

    }


    /**
     * 저장된 사용자 정보를 웹뷰로 전달
     */
    @JavascriptInterface
    public void appCallGetUserData(String data){
        sendUserDataSave();
    }

    /**
     * Reads the record on the calling thread and posts only the page call, so the string is
     * captured before the runnable runs.
     */
    private void sendUserDataSave() {
        // 1. 저장된 사용자 정보 조회
        final String userData = appCallUserIdentity();

        // 2. 웹뷰로 사용자 정보 전달
        webView.post(new Runnable() {
            @Override
            public void run() {
                webView.loadUrl("javascript:$nuxt.nativeAppInit(" + toJsString(userData) + ")");
            }
        });
    }

    private static String toJsString(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder("'");
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        return sb.append('\'').toString();
    }




}
