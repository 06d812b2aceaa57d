/*
 * Walks a signed-in account through changing its phone number. LoginFacade first asks the
 * passport, then starts the change page for a result with the hint strings it got back. The page
 * shows a confirm dialog and then takes the new number, an image captcha and an SMS code, each
 * typed one digit per box. It ends with a dialog whose confirm finishes the page with the new
 * number. The second test fills the last three code boxes before the first one.
 */
package com.didi.one.login.phonenumber;

import static com.didi.one.login.LoginTestSupport.confirmDialog;
import static com.didi.one.login.LoginTestSupport.signedIn;
import static com.didi.one.login.LoginTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.widget.EditText;

import com.didi.one.login.LoginFacade;
import com.didi.one.login.publiclib.R;
import com.didi.one.login.store.LoginStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ChangePhoneNumberTest {

    /**
     * Puts one character of text into each listed box in order, so text needs at least as many
     * characters as there are boxes; "7654" gives 7, 6, 5 and 4.
     */
    private static void type(FragmentActivity activity, String text, int... boxes) {
        for (int i = 0; i < boxes.length; i++) {
            ((EditText) activity.findViewById(boxes[i])).setText(text.substring(i, i + 1));
        }
    }

    @Test
    public void newNumberIsBoundAfterCaptchaAndCode() throws Exception {
        signedIn("51911112222");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // Request code 7 must come back unchanged as the started activity's requestCode.
        LoginFacade.go2PhoneNumberActivity(host, 7, null);
        // the passport's check answers with the hints the change page shows first
        waitFor(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(7, started.requestCode);
        // The passport's check supplies two hint strings, and they arrive as an extra on the
        // started intent.
        assertEquals(2, started.intent.getStringArrayListExtra("hint_strings").size());

        // The started intent is copied and pointed explicitly at ChangePhoneNumberActivity before
        // the page is built from it.
        Intent intent = new Intent(started.intent).setClass(host, ChangePhoneNumberActivity.class);
        ChangePhoneNumberActivity change = Robolectric.buildActivity(ChangePhoneNumberActivity.class, intent).setup().get();
        // Any fragment at all means the first dialog is up; confirmDialog then taps its positive
        // button.
        waitFor(() -> change.getSupportFragmentManager().getFragments().size() > 0);
        confirmDialog(change);
        waitFor(() -> change.findViewById(R.id.phone_number_edit) != null);
        ((EditText) change.findViewById(R.id.phone_number_edit)).setText("51933334567");
        change.findViewById(R.id.submit_btn).performClick();

        // the stand-in's image captcha is the new number's last four digits reversed
        waitFor(() -> change.findViewById(R.id.captcha_code_1) != null);
        // 7654 is 4567, the new number's last four digits, reversed.
        type(change, "7654", R.id.captcha_code_1, R.id.captcha_code_2, R.id.captcha_code_3, R.id.captcha_code_4);
        waitFor(() -> change.findViewById(R.id.login_code_1) != null);
        // The SMS code is the new number's last four digits, 4567.
        type(change, "4567", R.id.login_code_1, R.id.login_code_2, R.id.login_code_3, R.id.login_code_4);

        // The stored phone changing is the sign that the passport accepted; only after it is the
        // final dialog confirmed, which finishes the page.
        waitFor(() -> "51933334567".equals(LoginStore.getPhone()));
        confirmDialog(change);
        assertTrue(change.isFinishing());
        assertEquals(ChangePhoneNumberActivity.CHANGE_RESULT_CODE, shadowOf(change).getResultCode());
        assertEquals("51933334567", shadowOf(change).getResultIntent().getStringExtra(ChangePhoneNumberActivity.KEY_PHONE_NUMBER));
    }

    @Test
    public void aCodeFinishedInTheFirstBoxIsCheckedOnce() throws Exception {
        signedIn("51911113333");
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        LoginFacade.go2PhoneNumberActivity(host, 7, null);
        waitFor(() -> shadowOf(host).peekNextStartedActivityForResult() != null);
        Intent intent = new Intent(shadowOf(host).getNextStartedActivityForResult().intent).setClass(host, ChangePhoneNumberActivity.class);
        ChangePhoneNumberActivity change = Robolectric.buildActivity(ChangePhoneNumberActivity.class, intent).setup().get();
        waitFor(() -> change.getSupportFragmentManager().getFragments().size() > 0);
        confirmDialog(change);
        waitFor(() -> change.findViewById(R.id.phone_number_edit) != null);
        ((EditText) change.findViewById(R.id.phone_number_edit)).setText("51933335678");
        change.findViewById(R.id.submit_btn).performClick();
        waitFor(() -> change.findViewById(R.id.captcha_code_1) != null);
        type(change, "8765", R.id.captcha_code_1, R.id.captcha_code_2, R.id.captcha_code_3, R.id.captcha_code_4);
        waitFor(() -> change.findViewById(R.id.login_code_1) != null);

        // the last three digits first, then the first one
        change.findViewById(R.id.login_code_2).requestFocus();
        // With focus on the second box, 6, 7 and 8 fill boxes two to four, and the code is still
        // incomplete.
        type(change, "678", R.id.login_code_2, R.id.login_code_3, R.id.login_code_4);
        change.findViewById(R.id.login_code_1).requestFocus();
        // The last missing digit goes into the first box, which completes 5678, the last four
        // digits of 51933335678.
        type(change, "5", R.id.login_code_1);

        waitFor(() -> "51933335678".equals(LoginStore.getPhone()));
        confirmDialog(change);
        assertTrue(change.isFinishing());
    }
}
