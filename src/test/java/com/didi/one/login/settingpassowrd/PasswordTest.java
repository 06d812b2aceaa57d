/*
 * Tests passwords on the full-page login. A password set on the settings page while signed in
 * makes the passport send that phone to the password page after signing out. There a wrong
 * password shows an error and the right one signs in. A forgotten password is replaced through the
 * SMS code and the set-password page, after which only the new one works. Login listeners must
 * hear a single success for a wrong then right password. Each test uses its own phone number.
 */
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
import com.didi.one.login.fullpage.CodeFragment4FP;
import com.didi.one.login.fullpage.FullPageLoginActivity;
import com.didi.one.login.fullpage.PasswordLoginFragment4FP;
import com.didi.one.login.fullpage.SetPasswordFragment4FP;
import com.didi.one.login.publiclib.R;
import com.didi.one.login.store.LoginListeners;
import com.didi.one.login.view.CodeInputView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.atomic.AtomicInteger;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {

    /**
     * Signs in with the phone and gives the account this password on the settings page.
     */
    private static void passwordSetOnTheSettingsPage(String phone, String newPassword) throws Exception {
        signedIn(phone);
        // The settings page is built only after signedIn returns, so the change is made for the
        // signed-in account.
        SettingPasswordActivity settings = Robolectric.buildActivity(SettingPasswordActivity.class).setup().get();
        ((EditText) settings.findViewById(R.id.et_old_password)).setText("none-yet");
        ((EditText) settings.findViewById(R.id.et_new_password)).setText(newPassword);
        settings.findViewById(R.id.tv_confirm_btn).performClick();
        // The fragment tagged "success dialog" appearing is the only sign here that the new
        // password was accepted.
        waitFor(() -> settings.getSupportFragmentManager().findFragmentByTag("success dialog") != null);
    }

    /**
     * Signed out, the login page with the phone entered: the account has a password, so the
     * passport's gatekeeper opens the password page.
     */
    private static FullPageLoginActivity passwordPage(String phone) throws Exception {
        // Signs out first, so this also works straight after a password sign-in or the settings
        // page.
        signedOut();
        FullPageLoginActivity login = Robolectric.buildActivity(FullPageLoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.actv_phone_number)).setText(phone);
        login.findViewById(R.id.tv_next).performClick();
        // An account with a password goes to the password page rather than the code page.
        waitFor(() -> login.getSupportFragmentManager().findFragmentByTag(PasswordLoginFragment4FP.class.getName()) != null);
        return login;
    }

    /**
     * On the password page: the refused password shows the passport's error, the accepted one
     * signs in.
     */
    private static void signsInOnlyWith(FullPageLoginActivity login, String refused, String accepted) throws Exception {
        EditText password = login.findViewById(R.id.login_phone_password);
        TextView error = login.findViewById(R.id.tv_error);
        password.setText(refused);
        login.findViewById(R.id.submit).performClick();
        // The refused try must show the passport's error and leave no one signed in before the
        // accepted one is typed.
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("Wrong password", error.getText().toString());
        assertFalse(LoginFacade.isLoginNow());

        password.setText(accepted);
        login.findViewById(R.id.submit).performClick();
        waitFor(() -> login.isFinishing());
        assertTrue(LoginFacade.isLoginNow());
    }

    @Test
    public void passwordSetHereSignsInOnTheLoginPage() throws Exception {
        final String phone = "41933337777";
        passwordSetOnTheSettingsPage(phone, "pass1234");
        signsInOnlyWith(passwordPage(phone), "pass9999", "pass1234");
    }

    @Test
    public void aForgottenPasswordIsReplacedAfterTheSmsCode() throws Exception {
        final String phone = "41933338888";
        passwordSetOnTheSettingsPage(phone, "pass1234");
        FullPageLoginActivity login = passwordPage(phone);
        // The forgot link leads to the SMS code page; 8888 is the last four digits of 41933338888.
        login.findViewById(R.id.login_forgot).performClick();
        waitFor(() -> login.getSupportFragmentManager().findFragmentByTag(CodeFragment4FP.class.getName()) != null);
        ((CodeInputView) login.findViewById(R.id.code_input)).setCode("8888");
        // after the right code the passport asks for the new password
        waitFor(() -> login.getSupportFragmentManager().findFragmentByTag(SetPasswordFragment4FP.class.getName()) != null);
        // The new-password fields share ids with the password page, so they are looked up in this
        // fragment's own view.
        View newPasswordPage = login.getSupportFragmentManager().findFragmentByTag(SetPasswordFragment4FP.class.getName()).getView();
        ((EditText) newPasswordPage.findViewById(R.id.login_phone_password)).setText("word5678");
        newPasswordPage.findViewById(R.id.submit).performClick();
        waitFor(() -> login.isFinishing());
        assertTrue(LoginFacade.isLoginNow());

        // After the reset the old password is the refused one and the new one signs in.
        signsInOnlyWith(passwordPage(phone), "pass1234", "word5678");
    }

    @Test
    public void aRefusedPasswordIsNoSignInForTheLoginListeners() throws Exception {
        final String phone = "41933339999";
        passwordSetOnTheSettingsPage(phone, "pass1234");
        FullPageLoginActivity login = passwordPage(phone);
        final AtomicInteger signIns = new AtomicInteger();
        LoginListeners.LoginListener listener = new LoginListeners.LoginListener() {
            @Override
            public void onSucc() {
                signIns.incrementAndGet();
            }

            @Override
            public void onFail() {
            }
        };
        // The listener is removed in finally, so it stops counting sign-ins even when an assertion
        // fails.
        LoginFacade.addLoginListener(listener);
        try {
            signsInOnlyWith(login, "pass9999", "pass1234");
            // signsInOnlyWith returns once the activity finishes, but the listener may hear later,
            // so the count is waited for and then must be exactly 1, showing the refused try
            // counted none.
            waitFor(() -> signIns.get() > 0);
            assertEquals(1, signIns.get());
        } finally {
            LoginFacade.removeLoginListener(listener);
        }
    }
}
