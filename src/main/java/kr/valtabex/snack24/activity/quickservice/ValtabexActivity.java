/*
 * Provides its subclasses with message dialogs, a confirm-before-home dialog and a Retrofit client
 * built on demand. Subclasses call initValtabexConnect, then use the valtabexConnect field
 * directly for requests. Every dialog is built on this activity, so it must be shown while the
 * activity is active.
 */
package kr.valtabex.snack24.activity.quickservice;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;

import kr.valtabex.snack24.R;
import kr.valtabex.snack24.activity.MainActivity;
import kr.valtabex.snack24.api.client.ValtabexConnect;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Base for quick-service screens: shared dialogs and a lazily built ValtabexConnect client.
 */
public class ValtabexActivity extends AppCompatActivity {

    /**
     * Null until initValtabexConnect runs. Subclasses must call it before any request.
     */
    ValtabexConnect valtabexConnect;

    /**
     * The OK button adds nothing beyond the default dismiss.
     */
    protected void alert(String msg) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage(msg)
            .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                }
            })
            .show();
    }

    /**
     * Only the value MOVE_BACK runs onBackPressed after OK; any other value, including null, just
     * closes the dialog.
     */
    protected void alert(String msg, final String afterConfirm) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setMessage(msg)
            .setPositiveButton("확인", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    if ("MOVE_BACK".equals(afterConfirm)) {
                        onBackPressed();
                    }
                }
            })
            .show();
    }

    public void initValtabexConnect() {
        // The null check makes repeated calls reuse the first client. The field belongs to each
        // instance, so every activity builds its own.
        if(this.valtabexConnect == null) {
            // The base URL comes from the system property snack24.connect.url and falls back to
            // the built-in default when it is unset.
            String url = System.getProperty("snack24.connect.url", "https://connect.service.example");
            Log.d("VALTABEX-CONNECT-INIT", "initMyAPI : " + url);
            this.valtabexConnect = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(ValtabexConnect.class);
        }
    }

    /**
     * Confirming starts MainActivity with CLEAR_TOP and SINGLE_TOP and finishes this screen;
     * cancel only closes the dialog. The context argument is used only to build the intent.
     */
    protected void goHome(final Context context) {
        AlertDialog.Builder alertDialog = new AlertDialog.Builder(this);
        alertDialog.setTitle("메인으로 이동")
                .setMessage("입력하신 정보는 저장되지 않습니다.\n메인으로 이동하시겠습니까?")
                .setPositiveButton("메인으로 이동", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(context, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        finish();
                    }
                })
                .setNegativeButton("취소", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                    }
                });
        AlertDialog dialog = alertDialog.show();
        // AlertDialog buttons exist only after show(), so they are recolored after it.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(getResources().getColor(R.color.red));
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(getResources().getColor(R.color.black));
    }
}
