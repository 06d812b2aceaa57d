package com.didi.one.login.fullpage;

import static com.didi.one.login.LoginTestSupport.settle;
import static com.didi.one.login.LoginTestSupport.signedIn;
import static com.didi.one.login.LoginTestSupport.signedOut;
import static com.didi.one.login.LoginTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.didi.one.login.LoginFacade;
import com.didi.one.login.publiclib.R;
import com.didi.one.login.store.LoginStore;
import com.didi.one.login.util.thirdlogin.GoogleLogin;
import com.didi.one.login.view.CodeInputView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FullPageLoginTest {

    private FullPageLoginActivity activity;

    @Before
    public void openLoginPage() throws Exception {
        signedOut();
        activity = Robolectric.buildActivity(FullPageLoginActivity.class).setup().get();
    }

    private void enterPhone(String phone) throws Exception {
        ((EditText) activity.findViewById(R.id.actv_phone_number)).setText(phone);
        activity.findViewById(R.id.tv_next).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(CodeFragment4FP.class.getName()) != null);
    }

    @Test
    public void smsCodeSignsIn() throws Exception {
        enterPhone("11912345678");

        // the stand-in passport's code for a phone is its last four digits
        ((CodeInputView) activity.findViewById(R.id.code_input)).setCode("5678");
        waitFor(() -> activity.isFinishing());

        assertTrue(LoginFacade.isLoginNow());
        assertEquals("11912345678", LoginStore.getPhone());
        // an earlier test's profile answer may still land first: wait for this phone's own
        waitFor(() -> LoginFacade.getUserInfo() != null && "11912345678".equals(LoginFacade.getUserInfo().getPhone()));
    }

    @Test
    public void wrongCodeShowsTheServersErrorAndKeepsThePage() throws Exception {
        enterPhone("11922223333");

        ((CodeInputView) activity.findViewById(R.id.code_input)).setCode("1234");
        TextView error = activity.findViewById(R.id.tv_error);
        waitFor(() -> error.getVisibility() == View.VISIBLE);

        assertEquals("Wrong code", error.getText().toString());
        assertFalse(LoginFacade.isLoginNow());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void aReturningPassengerWhoseNumberIsNotHisTurnsToTheEmailSignIn() throws Exception {
        // the passport knows the number from an earlier sign-in
        signedIn("11944445555");
        signedOut();
        enterPhone("11944445555");

        TextView notMine = activity.findViewById(R.id.tv_cancel_phone);
        assertTrue(notMine.isShown());
        notMine.performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(EmailFragment4FP.class.getName()) != null);
    }

    @Test
    public void theBindingPageOfAThirdPartyAccountWithoutANumberAsksGoogleForThePhonesNumber() throws Exception {
        // where a Google or Facebook sign-in of an account the passport doesn't know leads
        activity.transform(8, 9, null);
        settle();
        assertEquals(GoogleLogin.RESOLVE_HINT, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    @Test
    public void cancelledThirdPartySignInNeverReachesThePassport() throws Exception {
        assertTrue(activity.findViewById(R.id.rl_third_login).isShown());
        activity.findViewById(R.id.rl_facebook).performClick();
        activity.findViewById(R.id.rl_google).performClick();
        Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
        shadowOf(activity).receiveResult(signIn, Activity.RESULT_CANCELED, new Intent());
        settle();

        assertNull(StandInServer.start().lastCall("/passport/login/v2/thirdaccountLogin"));
        assertFalse(LoginFacade.isLoginNow());
        assertFalse(activity.isFinishing());
    }
}
