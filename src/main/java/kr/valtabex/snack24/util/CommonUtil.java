/*
 * Static helpers that read the signed-in user record, format phone numbers and prices for display,
 * fade a view in or out, and flatten a JSONObject into a Bundle for Firebase Analytics.
 * WebAppInterface stores the user record as a JSON string under the "userDataSave" preference key.
 * Each reader parses that preference with Gson on every call and returns an empty string or an
 * empty map when nothing is saved.
 */
package kr.valtabex.snack24.util;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class CommonUtil {
    private static final String TAG = "CommonUtil";

    /**
     * Expects the saved JSON to hold a string "companyMember". WebAppInterface uses the same field
     * as the push and analytics identity.
     */
    public static String getCompanyMemberID(SharedPreferences preferences){
        String userData = preferences.getString("userDataSave", "");
        String companyMember = "";
        if(!"".equals(userData)){
            JsonObject object = new Gson().fromJson(userData, JsonObject.class);
            companyMember = object.get("companyMember").getAsString();
            Log.d(TAG,"######## companyMember : " + companyMember);
        }
        return companyMember;
    }

    public static String getBranchID(SharedPreferences preferences){
        String userData = preferences.getString("userDataSave", "");
        String branch = "";
        if(!"".equals(userData)){
            JsonObject object = new Gson().fromJson(userData, JsonObject.class);
            branch = object.get("branch").getAsString();
            Log.d(TAG,"######## branch : " + branch);
        }
        return branch;
    }

    /**
     * Copies five fixed string fields into a new map. When no record is saved the map is empty
     * rather than null, so callers must check for missing keys.
     */
    public static Map<String, Object> getUserData(SharedPreferences preferences){
        Map<String, Object> map = new HashMap<String, Object>();
        String userData = preferences.getString("userDataSave", "");
        Log.d(TAG,"######## userData : " + userData);
        if(!"".equals(userData)){
            JsonObject object = new Gson().fromJson(userData, JsonObject.class);
            map.put("companyMember", object.get("companyMember").getAsString());
            map.put("branch", object.get("branch").getAsString());
            map.put("service", object.get("service").getAsString());
            map.put("companyName",object.get("companyName").getAsString());
            map.put("branchName",object.get("branchName").getAsString());
        }
        return map;
    }


    public static String getCellPhoneString(String cellPhoneNumber) {
    	System.out.println(cellPhoneNumber);
    	// Matches only three, four and four digits in a row. "12345678901" becomes
    	// "123-4567-8901", while a 10-digit number has no match and is returned unchanged.
    	String pattern = "(\\d{3})(\\d{4})(\\d{4})";
        return cellPhoneNumber.replaceAll(pattern, "$1-$2-$3");
        
    }
    
    public static String getCurrencyFormat(String priceStr) {
        // Inserts a comma at each inner position that is followed by a multiple of three digits up
        // to the end of the digit run, so "1234567" becomes "1,234,567". The \B stops a leading
        // comma in front of "123456".
        String pattern = "\\B(?=(\\d{3})+(?!\\d))";
        return priceStr.replaceAll(pattern, ",");
        
    }
    
    /**
     * Before showing, alpha is zeroed and the view made visible so the fade starts from
     * transparent. The final visibility is applied only when the 200 ms animation ends.
     */
    public static void animateView(final View view, final int toVisibility) {
        boolean show = toVisibility == View.VISIBLE;
        if (show) {
            view.setAlpha(0);
        } else {
        	view.setVisibility(toVisibility);
        }
        view.setVisibility(View.VISIBLE);
        view.animate()
                .setDuration(200)
                .alpha(0.4f)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        view.setVisibility(toVisibility);
                    }
                });
    }
    
    public static int getSalePrice(double saleRate, int originalPrice) {
        // Rounds the discounted price up to the next multiple of ten. Rate 0.85 on 1234 gives
        // 1048.9, divided by ten 104.89, ceiled to 105, times ten 1050.
        return (int) Math.ceil((originalPrice * saleRate) / 10.0) * 10;
        
    }
    
    /**
     * The runtime class name of each value picks the typed put, so the branch depends on the boxed
     * type org.json produced for it. Nested objects are handled by recursion.
     */
    public static Bundle convertJsonToBundle(JSONObject jsonObject) throws JSONException {
        Bundle bundle = new Bundle();
        Iterator<String> iter = jsonObject.keys();
        while (iter.hasNext()) {
            String key = iter.next();
            Object value = jsonObject.get(key);
            switch (value.getClass().getSimpleName()) {
                case "String":
                    bundle.putString(key, (String) value);
                    break;
                case "Integer":
                    bundle.putInt(key, (Integer) value);
                    break;
                case "Long":
                    bundle.putLong(key, (Long) value);
                    break;
                case "Double":
                    bundle.putDouble(key, (Double) value);
                    break;
                case "Boolean":
                    bundle.putBoolean(key, (Boolean) value);
                    break;
                case "JSONObject":
                    bundle.putBundle(key, convertJsonToBundle((JSONObject) value));
                    break;
                case "Float":
                    bundle.putFloat(key, (Float) value);
                    break;
            // arrays are not handled; only their type name is stored
                default:
                    bundle.putString(key, value.getClass().getSimpleName());
                    break;
            }
        }
 
        return bundle;
    }
}
