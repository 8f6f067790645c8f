/*
 * Shows the address picked on the previous screen and lets the user fill in the detail address,
 * person name and mobile number for either the departure or the arrival end of an order. onCreate
 * reads the values from the launching intent, fills the form and wires the buttons. Confirm runs
 * formCheck, which writes the entered values into the running OrderActivity found through its
 * static mContext and redraws it. It then brings that OrderActivity back to the front and closes
 * this screen, so an OrderActivity must already exist when confirm is pressed.
 */
package kr.valtabex.snack24.activity.quickservice;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import kr.valtabex.snack24.R;
import kr.valtabex.snack24.util.CommonUtil;

public class AddressDetailActivity extends ValtabexActivity {

    private static final String TAG = "AddressDetailActivity";

    /**
     * Set to this instance in onCreate; the home button passes it to goHome.
     */
    public static Context mContext;

    /**
     * DEPARTURE or ARRIVAL as sent by the caller; it picks the person label here and is passed
     * unchanged as the first argument of OrderActivity.setAddress.
     */
    private String addressType;
    private String strAddressType;
    /**
     * Person label used in field captions and alerts; only the two known addressType values set
     * it.
     */
    private String strPersonAddressType;
   
    private String address1;
    private String address2;
    private String name;
    private String cellPhone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_detail);

        mContext = this;

        Intent intent = getIntent();
        this.address1 = intent.getStringExtra("address1");
        // Unlike address1, these three fall back to an empty string when the key is missing, so a
        // new address shows blank fields; getExtras() is dereferenced directly, so the intent must
        // carry extras.
        this.address2 = intent.getExtras().getString("address2", "");
        this.name = intent.getExtras().getString("name", "");
        // The phone number is shown with hyphens stripped, e.g. 010-1234-5678 becomes 01012345678;
        // formCheck passes the edited text through CommonUtil.getCellPhoneString before storing
        // it.
        this.cellPhone = intent.getExtras().getString("cellPhone", "");
        this.addressType = intent.getStringExtra("addressType");
        this.strAddressType = intent.getStringExtra("strAddressType");
        // Chooses the person label from addressType; any other value leaves strPersonAddressType
        // unset.
        if("DEPARTURE".equals(addressType)) {
            strPersonAddressType = "보내는 사람";
        } else if("ARRIVAL".equals(addressType)) {
            strPersonAddressType = "받는 사람";
        }
        
        ((TextView)findViewById(R.id.textview_title)).setText(strAddressType + " 상세 정보");
        ((TextView)findViewById(R.id.button_confirm)).setText(strAddressType + " 입력하기");
        ((TextView)findViewById(R.id.textview_address1)).setText(this.address1);
        ((EditText)findViewById(R.id.edittext_address2)).setText(this.address2);
        ((TextView)findViewById(R.id.textview_address_name)).setText(strPersonAddressType + " 이름");
        ((TextView)findViewById(R.id.textview_address_cellphone)).setText(strPersonAddressType + " 휴대전화번호");
        ((EditText)findViewById(R.id.edittext_address_name)).setText(this.name);
        ((EditText)findViewById(R.id.edittext_address_cellphone)).setText(this.cellPhone.replaceAll("\\-", ""));

        // Handlers are attached last, after every view has been filled.
        initEventHandler();
    }

    /**
     * One listener serves all three buttons and dispatches on the clicked view id.
     */
    private void initEventHandler() {
        View.OnClickListener onClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch(v.getId()) {
                    case R.id.button_back:
                        Log.d(TAG, "######### button_back ############## ");
                        onBackPressed();
                        break;
                    case R.id.button_home:
                        Log.d(TAG, "######### button_home ############## ");
                        goHome(mContext);
                        break;
                    case R.id.button_confirm:
                        Log.d(TAG, "######### button_confirm ############## ");
                        // Navigation happens only when formCheck passed; otherwise the user stays
                        // on the form with focus on the first empty field.
                        if(formCheck()) {
                            Intent intent = new Intent(AddressDetailActivity.this, OrderActivity.class);
                            // CLEAR_TOP with SINGLE_TOP reuses the OrderActivity already in the
                            // task, finishing the screens above it, instead of creating a new one;
                            // the order data was already written into that instance by formCheck.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(intent);
                            finish();
                        }

                        break;
                }
            }
        };

        findViewById(R.id.button_back).setOnClickListener(onClickListener);
        findViewById(R.id.button_home).setOnClickListener(onClickListener);
        findViewById(R.id.button_confirm).setOnClickListener(onClickListener);
    }


    /**
     * Checks the three editable fields in order and stops at the first blank one, where blank
     * means empty after trim, e.g. a name of three spaces fails. On success it stores the
     * untrimmed texts in OrderActivity, redraws it and returns true; on failure it alerts, focuses
     * the field and toggles the soft keyboard.
     */
    private boolean formCheck() {
        boolean result = false;

        EditText edittextAddress2 = findViewById(R.id.edittext_address2);
        EditText edittextName = findViewById(R.id.edittext_address_name);
        EditText edittextAddressCellphone = findViewById(R.id.edittext_address_cellphone);

        if("".equals(edittextAddress2.getText().toString().trim())) {
            alert("상세주소를 입력해주세요.");
            edittextAddress2.requestFocus();
        } else if("".equals(edittextName.getText().toString().trim())) {
            alert(strPersonAddressType + " 이름을 입력해주세요.");
            edittextName.requestFocus();
        } else if("".equals(edittextAddressCellphone.getText().toString().trim())) {
            alert(strPersonAddressType + " 휴대전화번호를 입력해주세요.");
            edittextAddressCellphone.requestFocus();
        } else {
            result = true;
        }

        if(!result) {
            // toggleSoftInput switches the keyboard's current state rather than always opening it.
            InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        } else {

            // ORDER 정보에 추가.
            OrderActivity orderActivity = (OrderActivity) OrderActivity.mContext;
            // Requires OrderActivity.mContext to hold an OrderActivity; the cast above fails for
            // any other Context.
            orderActivity.setAddress(this.addressType
                    , this.address1
                    , edittextAddress2.getText().toString()
                    , edittextName.getText().toString()
                    , CommonUtil.getCellPhoneString(edittextAddressCellphone.getText().toString())
            );

            // Redraws OrderActivity so the new address appears before it returns to the front.
            orderActivity.displayOrderInfo();
        }

        return result;
    }
}
