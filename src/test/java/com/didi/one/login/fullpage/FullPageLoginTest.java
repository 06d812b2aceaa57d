/*
 * Exercises the full-page login activity against the passport that StandInServer serves. The tests
 * cover sign-in by SMS code, a wrong code, and the not-my-number path through the account's e-mail
 * to the password page. They also cover Google and Facebook sign-in, which binds a phone the first
 * time and signs in directly the second time. Pages are fragments tagged with their class names,
 * so each step waits for the next page's tag. Every test starts signed out on a freshly built
 * activity, and the answers of started sign-in screens are fed back through the activity's shadow.
 */
package com.didi.one.login.fullpage;

import static com.didi.one.login.LoginTestSupport.settle;
import static com.didi.one.login.LoginTestSupport.signedIn;
import static com.didi.one.login.LoginTestSupport.signedOut;
import static com.didi.one.login.LoginTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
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
import com.facebook.login.LoginManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Call;
import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class FullPageLoginTest {

    private FullPageLoginActivity activity;

    @Before
    public void openLoginPage() throws Exception {
        signedOut();
        activity = Robolectric.buildActivity(FullPageLoginActivity.class).setup().get();
    }

    /**
     * Types the phone and taps next, then returns only once the code page exists, so callers can
     * type the code straight away.
     */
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
        // 5678 is the last four digits; a full code submits itself, and the activity finishes only
        // on success.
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

        // The error text comes from the passport's answer; the page stays open and no one is
        // signed in.
        assertEquals("Wrong code", error.getText().toString());
        assertFalse(LoginFacade.isLoginNow());
        assertFalse(activity.isFinishing());
    }

    private View page(Class<?> fragment) {
        // Throws NullPointerException if no fragment has that tag, so call it only after waiting
        // for the page.
        return activity.getSupportFragmentManager().findFragmentByTag(fragment.getName()).getView();
    }

    @Test
    public void aReturningPassengerWhoseNumberIsNotHisReachesThePasswordWithTheAccountsEmail() throws Exception {
        // the passport knows the number and its e-mail from an earlier sign-in
        signedIn("11944445555", "owner@mail.example");
        // Signing in with the e-mail and then out leaves the passport knowing the number and its
        // e-mail, which is what makes the code page offer tv_cancel_phone.
        signedOut();
        enterPhone("11944445555");

        TextView notMine = activity.findViewById(R.id.tv_cancel_phone);
        assertTrue(notMine.isShown());
        notMine.performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(EmailFragment4FP.class.getName()) != null);

        EditText email = page(EmailFragment4FP.class).findViewById(R.id.et_verify_email);
        TextView error = page(EmailFragment4FP.class).findViewById(R.id.tv_error);
        email.setText("someone@mail.example");
        page(EmailFragment4FP.class).findViewById(R.id.tv_next).performClick();
        // A wrong address keeps the e-mail page and shows the passport's error; only the address
        // from the earlier sign-in moves on.
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("This is not the account's e-mail", error.getText().toString());

        email.setText("owner@mail.example");
        page(EmailFragment4FP.class).findViewById(R.id.tv_next).performClick();
        waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(PasswordLoginFragment4FP.class.getName()) != null);
        // Reaching the password page does not sign the passenger in.
        assertFalse(LoginFacade.isLoginNow());
    }

    /**
     * Signs in with the provider's button, the sign-in screen answering with the account; the
     * first time the binding page binds the phone through its SMS code, the next time the account
     * signs in straight away.
     */
    private void bindThenSignInAgain(int button, Intent account, String phone) throws Exception {
        // Round 0 binds the phone; round 1 reopens the page signed out, signs in with the same
        // account, and only waits for the activity to finish.
        for (int time = 0; time < 2; time++) {
            if (time > 0) {
                // openLoginPage signs out and replaces the activity field, which the lambdas below
                // read on each call.
                openLoginPage();
            }
            activity.findViewById(button).performClick();
            Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
            // The sign-in screen's answer is given by hand as RESULT_OK with the account in the
            // extras.
            shadowOf(activity).receiveResult(signIn, Activity.RESULT_OK, account);
            if (time == 0) {
                waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(ThirdAccBindingFragment4FP.class.getName()) != null);
                // with no number from the passport, the page asks Google's hint picker for the phone's number
                waitFor(() -> shadowOf(activity).peekNextStartedActivityForResult() != null);
                // Taking the started intent here also removes it, so later peeks and takes see
                // only newer starts.
                assertEquals(GoogleLogin.RESOLVE_HINT, shadowOf(activity).getNextStartedActivityForResult().requestCode);
                View binding = page(ThirdAccBindingFragment4FP.class);
                ((EditText) binding.findViewById(R.id.et_phone_number)).setText(phone);
                ((EditText) binding.findViewById(R.id.et_first_name)).setText("Ana");
                ((EditText) binding.findViewById(R.id.et_last_name)).setText("Souza");
                ((EditText) binding.findViewById(R.id.et_email_number)).setText("ana@mail.example");
                binding.findViewById(R.id.tv_next).performClick();
                waitFor(() -> activity.getSupportFragmentManager().findFragmentByTag(CodeFragment4FP.class.getName()) != null);
                ((CodeInputView) activity.findViewById(R.id.code_input)).setCode(phone.substring(phone.length() - 4));
            }
            // In round 0 the code typed above is the phone's last four digits, for example 1111
            // for 11966661111.
            waitFor(() -> activity.isFinishing());
            assertTrue(LoginFacade.isLoginNow());
            assertEquals(phone, LoginStore.getPhone());
        }
    }

    @Test
    public void aGoogleAccountIsBoundToAPhoneThenSignsInStraightAway() throws Exception {
        // Google's answer carries the account as an idToken extra, and Facebook's carries it under
        // EXTRA_ACCESS_TOKEN.
        bindThenSignInAgain(R.id.rl_google, new Intent().putExtra("idToken", "google-id-7001"), "11966661111");
    }

    @Test
    public void aFacebookAccountIsBoundToAPhoneThenSignsInStraightAway() throws Exception {
        bindThenSignInAgain(R.id.rl_facebook, new Intent().putExtra(LoginManager.EXTRA_ACCESS_TOKEN, "facebook-7002"),
                "11966662222");
    }

    @Test
    public void cancelledThirdPartySignInNeverReachesThePassport() throws Exception {
        assertTrue(activity.findViewById(R.id.rl_third_login).isShown());
        // Keeps the last call recorded for the third-party login path, so any new call would show
        // up as a different object.
        Call before = StandInServer.start().lastCall("/passport/login/v2/thirdaccountLogin");
        activity.findViewById(R.id.rl_facebook).performClick();
        activity.findViewById(R.id.rl_google).performClick();
        // The two taps started two sign-in screens, and each is cancelled in turn, in start order.
        for (int screen = 0; screen < 2; screen++) {
            Intent signIn = shadowOf(activity).getNextStartedActivityForResult().intent;
            shadowOf(activity).receiveResult(signIn, Activity.RESULT_CANCELED, new Intent());
        }
        settle();

        // The same last call before and after means the cancelled screens sent nothing to that
        // path.
        assertSame(before, StandInServer.start().lastCall("/passport/login/v2/thirdaccountLogin"));
        assertFalse(LoginFacade.isLoginNow());
        assertFalse(activity.isFinishing());
    }
}
