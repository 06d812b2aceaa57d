/*
 * Checks the image-captcha detour of the full-page login. Three codes are first sent to the phone,
 * so tapping next starts CaptchaActivity for a result. The right captcha closes that activity with
 * RESULT_CAPTCHA. Passing that result back to the login page makes it send the SMS code and open
 * the code fragment.
 */
package com.didi.one.login.fullpage;

import static com.didi.one.login.LoginTestSupport.signedOut;
import static com.didi.one.login.LoginTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.didi.one.login.LoginTestSupport;
import com.didi.one.login.publiclib.R;
import com.didi.one.login.store.LoginStore;
import com.didi.one.login.view.CodeInputView;
import com.didi.one.login.util.CaptchaManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;


@RunWith(RobolectricTestRunner.class)
public class CaptchaActivityTest {

    @Test
    public void theRightImageCodeClosesTheCaptchaAndTheLoginSendsTheSmsCode() throws Exception {
        final String phone = "11955556789";
        signedOut();
        FullPageLoginActivity login = Robolectric.buildActivity(FullPageLoginActivity.class).setup().get();
        // three codes already went to this phone; the passport wants the image captcha now
        LoginTestSupport.askCodes(login, phone, 3);

        ((EditText) login.findViewById(R.id.actv_phone_number)).setText(phone);
        login.findViewById(R.id.tv_next).performClick();
        ShadowActivity shadowLogin = shadowOf(login);
        // The captcha page starts only after the passport answers; peek waits without taking the
        // intent, which the next line then takes.
        waitFor(() -> shadowLogin.peekNextStartedActivityForResult() != null);
        Intent captchaIntent = shadowLogin.getNextStartedActivityForResult().intent;
        CaptchaActivity captcha = Robolectric.buildActivity(CaptchaActivity.class, captchaIntent).setup().get();

        // the stand-in's image code is the phone's last four digits reversed
        ((CodeInputView) captcha.findViewById(R.id.captcha_input)).setCode("9876");
        // 9876 is 6789, the phone's last four digits, reversed; a full code submits itself, and
        // the page finishes.
        waitFor(() -> captcha.isFinishing());
        assertEquals(CaptchaManager.RESULT_CAPTCHA, shadowOf(captcha).getResultCode());

        // back on the phone page: the code is sent now and its page opens
        shadowLogin.receiveResult(captchaIntent, CaptchaManager.RESULT_CAPTCHA, null);
        // The code fragment appearing under its class-name tag shows that the result passed back
        // by hand made the page send the code.
        waitFor(() -> login.getSupportFragmentManager().findFragmentByTag(CodeFragment4FP.class.getName()) != null);
    }
}
