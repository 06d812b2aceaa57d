/*
 * Lets the passenger type a three-digit PIN and send it with CarRequest.setPin. The confirm button
 * is enabled only while the text passes isPin, and it is disabled again while a request is in
 * flight. On success the PIN is written into LoginStore's UserInfo. On failure or error, a message
 * is shown and the button is re-enabled, so the same text can be sent again.
 */
package com.garmetro.guarana.ui.activity.pininput;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.didi.one.login.model.UserInfo;
import com.didi.one.login.store.LoginStore;
import com.didi.sdk.view.titlebar.CommonTitleBar;
import com.didi.travel.psnger.net.base.BaseObject;
import com.didi.travel.psnger.net.base.ResponseListener;
import com.garmetro.guarana.R;
import com.garmetro.guarana.net.CarRequest;

/**
 * The passenger sets the PIN (three digits) that the driver of a regular taxi asks for at pick-up.
 * Once the server takes it, the signed-in passenger's info holds it (LoginFacade.getPin) and the
 * page ends with RESULT_OK; back ends it with RESULT_CANCELED.
 */
public class PinInputActivity extends FragmentActivity {

    /**
     * Package-visible with isPin, so the check can be used without an activity.
     */
    static final int PIN_LENGTH = 3;

    private EditText pinInput;
    private Button confirmButton;
    private TextView errorView;

    public static Intent getIntent(Context context) {
        return new Intent(context, PinInputActivity.class);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gua_pin_input_activity);
        CommonTitleBar titleBar = (CommonTitleBar) findViewById(R.id.gua_pin_input_title_bar);
        titleBar.setTitle(R.string.gua_pin_input_title);
        titleBar.setLeftBackListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        pinInput = (EditText) findViewById(R.id.gua_pin_input);
        confirmButton = (Button) findViewById(R.id.gua_pin_input_confirm);
        errorView = (TextView) findViewById(R.id.gua_pin_input_error);
        // Starts disabled because the field is empty until the user types.
        confirmButton.setEnabled(false);
        pinInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Any edit hides the last error, so it never refers to text that has since
                // changed.
                errorView.setVisibility(View.GONE);
                confirmButton.setEnabled(isPin(s.toString()));
            }
        });
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit(pinInput.getText().toString());
            }
        });
    }

    /**
     * Example: "042" passes; "42", "0420" and "04a" fail. The length is checked first, so an empty
     * string fails even though isDigitsOnly accepts it.
     */
    static boolean isPin(String text) {
        return text != null && text.length() == PIN_LENGTH && TextUtils.isDigitsOnly(text);
    }

    private void submit(final String pin) {
        // Checks again at send time, not only through the button's enabled state.
        if (!isPin(pin)) {
            return;
        }
        // Blocks a second tap from sending a duplicate request until an answer comes back.
        confirmButton.setEnabled(false);
        CarRequest.setPin(this, pin, new ResponseListener<BaseObject>() {
            @Override
            public void onSuccess(BaseObject result) {
                super.onSuccess(result);
                UserInfo userInfo = LoginStore.getUserInfo();
                // With no signed-in user, nothing is stored, yet the page still ends with
                // RESULT_OK.
                if (userInfo != null) {
                    userInfo.setPin(pin);
                    LoginStore.setUserInfo(userInfo);
                }
                setResult(Activity.RESULT_OK);
                finish();
            }

            @Override
            public void onFail(BaseObject result) {
                super.onFail(result);
                // Shows the server's own message; when that is empty, showError falls back to the
                // generic failure text.
                showError(result.errmsg);
            }

            @Override
            public void onError(BaseObject result) {
                super.onError(result);
                // An error carries no usable message, so the generic failure text is shown.
                showError(null);
            }
        });
    }

    private void showError(String message) {
        // Example: errmsg "" or null gives gua_pin_input_failed; "Invalid PIN" is shown as it is.
        errorView.setText(TextUtils.isEmpty(message) ? getString(R.string.gua_pin_input_failed) : message);
        errorView.setVisibility(View.VISIBLE);
        // Re-enables confirm only if the current text is still a valid PIN, so the user can retry.
        confirmButton.setEnabled(isPin(pinInput.getText().toString()));
    }
}
