/*
 * Tests the card-style login. A phone is submitted, and the fragment container switches to the
 * SMS-code page, or first to the image-captcha page when the phone has already had too many codes.
 * A correct code then finishes the activity signed in. Each test starts signed out on a freshly
 * built CardLoginActivity, and the looper is run after each test so late answers land in the test
 * that caused them.
 */
package com.didi.one.login.card.view.activity;

import static com.didi.one.login.LoginTestSupport.settle;
import static com.didi.one.login.LoginTestSupport.signedOut;
import static com.didi.one.login.LoginTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.didi.one.login.LoginTestSupport;
import com.didi.one.login.LoginFacade;
import com.didi.one.login.card.view.component.CardCodeInputView;
import com.didi.one.login.card.view.fragment.CardCaptchaFragment;
import com.didi.one.login.card.view.fragment.CardCodeFragment;
import com.didi.one.login.publiclib.R;
import com.didi.one.login.store.LoginStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;


@RunWith(RobolectricTestRunner.class)
public class CardLoginTest {

    private CardLoginActivity activity;

    @After
    public void letTheLoginEnd() throws Exception {
        // the passenger's info, asked as the login ends, comes in this test and not a later one
        settle();
    }

    @Before
    public void openCard() throws Exception {
        signedOut();
        activity = Robolectric.buildActivity(CardLoginActivity.class).setup().get();
    }

    /**
     * Types the phone and taps submit without waiting; callers wait for the page they expect next.
     */
    private void submitPhone(String phone) {
        ((EditText) activity.findViewById(R.id.login_phone_number)).setText(phone);
        activity.findViewById(R.id.submit).performClick();
    }

    /**
     * Reads whatever fragment currently fills login_fragment_container, which tells which step of
     * the flow is on screen.
     */
    private boolean showing(Class<?> page) {
        return activity.getSupportFragmentManager().findFragmentById(R.id.login_fragment_container) != null
                && page.isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.login_fragment_container));
    }

    @Test
    public void smsCodeSignsInFromTheCard() throws Exception {
        submitPhone("21987654321");
        waitFor(() -> showing(CardCodeFragment.class));

        ((CardCodeInputView) activity.findViewById(R.id.code_input)).setCode("4321");
        // Setting all four digits submits the code with no button press; 4321 is the last four
        // digits of 21987654321.
        waitFor(() -> activity.isFinishing());

        assertTrue(LoginFacade.isLoginNow());
        assertEquals("21987654321", LoginStore.getPhone());
    }

    @Test
    public void tooManyCodesAskForTheImageCaptchaFirst() throws Exception {
        // After the three codes asked below, the next submit meets the passport's captcha step
        // rather than the code page.
        final String phone = "31955551234";
        // three codes already went to this phone; the passport wants the image captcha now
        LoginTestSupport.askCodes(activity, phone, 3);

        submitPhone(phone);
        waitFor(() -> showing(CardCaptchaFragment.class));

        ((CardCodeInputView) activity.findViewById(R.id.captcha_input)).setCode("1111");
        TextView pop = activity.findViewById(R.id.login_err_pop);
        // A wrong captcha keeps the captcha page and shows the passport's error in the pop view.
        waitFor(() -> pop.getVisibility() == View.VISIBLE);
        assertEquals("Wrong image code", pop.getText().toString());

        // the stand-in's captcha is the code's four digits reversed
        ((CardCodeInputView) activity.findViewById(R.id.captcha_input)).setCode("4321");
        // Only the right captcha, 4321, moves the container on to the code page, where the code is
        // the phone's last four digits, 1234.
        waitFor(() -> showing(CardCodeFragment.class));
        ((CardCodeInputView) activity.findViewById(R.id.code_input)).setCode("1234");
        waitFor(() -> activity.isFinishing());
        assertTrue(LoginFacade.isLoginNow());
        assertEquals(phone, LoginStore.getPhone());
    }
}
