/*
 * Shows the quick-service menu with two buttons. Home restarts navigation at MainActivity,
 * clearing the activities above it in the task. The quick24 button closes this menu so the screen
 * beneath it reappears.
 */
package kr.valtabex.snack24.activity.quickservice;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;

import androidx.appcompat.app.AppCompatActivity;

import kr.valtabex.snack24.R;
import kr.valtabex.snack24.activity.MainActivity;

/**
 * 퀵서비스 선택
 */
public class MenuActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);

        ImageButton buttonHome = findViewById(R.id.button_home);
        ImageButton buttonQuick24 = findViewById(R.id.button_quick24);

        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                switch(view.getId()) {
                    case R.id.button_home:
                        // CLEAR_TOP with SINGLE_TOP returns to an existing MainActivity in the
                        // task instead of stacking a new one; finish() also removes this menu.
                        Intent intent = new Intent(MenuActivity.this, MainActivity.class);
                        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                        finish();
                        break;
                    case R.id.button_quick24:
                        // No new screen is started; the activity below the menu in the task comes
                        // back.
                        MenuActivity.this.finish();
                        break;
                }
            }
        };

        buttonHome.setOnClickListener(onClickListener);
        buttonQuick24.setOnClickListener(onClickListener);
    }
}
