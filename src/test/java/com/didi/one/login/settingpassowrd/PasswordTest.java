package com.didi.one.login.settingpassowrd;

import static com.didi.one.login.LoginTestSupport.signedIn;
import static com.didi.one.login.LoginTestSupport.signedOut;
import static com.didi.one.login.LoginTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.didi.one.login.LoginFacade;
import com.didi.one.login.fullpage.FullPageLoginActivity;
import com.didi.one.login.fullpage.PasswordLoginFragment4FP;
import com.didi.one.login.publiclib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    @Test
    public void passwordSetHereSignsInOnTheLoginPage() throws Exception {
        final String phone = "41933337777";
        signedIn(phone);
        SettingPasswordActivity settings = Robolectric.buildActivity(SettingPasswordActivity.class).setup().get();
        ((EditText) settings.findViewById(R.id.et_old_password)).setText("none-yet");
        ((EditText) settings.findViewById(R.id.et_new_password)).setText("pass1234");
        settings.findViewById(R.id.tv_confirm_btn).performClick();
        waitFor(() -> settings.getSupportFragmentManager().findFragmentByTag("success dialog") != null);

        signedOut();
        FullPageLoginActivity login = Robolectric.buildActivity(FullPageLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.actv_phone_number)).setText(phone);
        login.findViewById(R.id.tv_next).performClick();
        // the account has a password now, so the passport's gatekeeper opens the password page
        waitFor(() -> login.getSupportFragmentManager().findFragmentByTag(PasswordLoginFragment4FP.class.getName()) != null);

        EditText password = login.findViewById(R.id.login_phone_password);
        TextView error = login.findViewById(R.id.tv_error);
        password.setText("pass9999");
        login.findViewById(R.id.submit).performClick();
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("Wrong password", error.getText().toString());
        assertFalse(LoginFacade.isLoginNow());

        password.setText("pass1234");
        login.findViewById(R.id.submit).performClick();
        waitFor(() -> login.isFinishing());
        assertTrue(LoginFacade.isLoginNow());
    }
}
