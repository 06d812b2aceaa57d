/*
 * Drives the account-cancellation page from start to finish under Robolectric. In the first test a
 * signed-in account taps cancel, confirms the passport's dialog, passes the image captcha and
 * enters the SMS code, and the finish listener must then receive the page. The second test pauses
 * the page, or leaves it with back, while the passport is still answering. The hidden page must
 * show no alert dialog, and an answer that reaches the destroyed page must raise nothing. Each
 * test signs in first through LoginTestSupport, and every wait runs the main looper until its
 * condition holds.
 */
package com.didi.one.login.cancellationaccount;

import static com.didi.one.login.LoginTestSupport.confirmDialog;
import static com.didi.one.login.LoginTestSupport.settle;
import static com.didi.one.login.LoginTestSupport.signedIn;
import static com.didi.one.login.LoginTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Activity;
import android.widget.EditText;

import com.didi.one.login.LoginFacade;
import com.didi.one.login.card.view.component.CardCodeInputView;
import com.didi.one.login.publiclib.R;
import com.didi.one.login.store.CancellationAccountFinishListener;
import com.didi.sdk.view.dialog.AlertDialogFragment;
import com.didi.sdk.view.dialog.ProgressDialogFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.atomic.AtomicReference;

@RunWith(RobolectricTestRunner.class)
public class CancellationAccountTest {

    @Test
    public void accountIsCancelledAfterConfirmCaptchaAndCode() throws Exception {
        // The phone's last four digits, 6789, are the SMS code typed further down, and those
        // digits reversed, 9876, are the captcha.
        signedIn("71955556789");
        // An AtomicReference lets the anonymous listener hand back the activity it was given, so
        // the end of the test can check it by identity.
        final AtomicReference<Activity> finished = new AtomicReference<>();
        LoginFacade.setCAFinishListener(new CancellationAccountFinishListener() {
            @Override
            public void onCancelAccountFinish(Activity activity) {
                finished.set(activity);
            }
        });
        CancellationAccountActivity page = Robolectric.buildActivity(CancellationAccountActivity.class).setup().get();

        page.findViewById(R.id.tv_cancel_account).performClick();
        // the passport first asks to confirm, then for the image captcha
        waitFor(() -> page.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof AlertDialogFragment));
        confirmDialog(page);
        waitFor(() -> page.getSupportFragmentManager().getFragments().stream().anyMatch(f -> f.getView() != null
                && f.getView().findViewById(R.id.captcha_input) != null));
        // Reuses the same filter as the wait above to get the view out of whichever fragment holds
        // it; that wait ensures findFirst has a value.
        CardCodeInputView captcha = page.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f.getView() != null && f.getView().findViewById(R.id.captcha_input) != null)
                .findFirst().get().getView().findViewById(R.id.captcha_input);
        // No button is pressed after setCode, so filling all four digits is what sends the
        // captcha.
        captcha.setCode("9876");

        waitFor(() -> page.findViewById(R.id.et_code) != null);
        // The code is asked for before it is typed; 6789 is the last four digits of 71955556789.
        page.findViewById(R.id.tv_send_code).performClick();
        ((EditText) page.findViewById(R.id.et_code)).setText("6789");
        page.findViewById(R.id.tv_cancel_account).performClick();

        // Finishing alone does not prove the cancellation went through, so the listener's argument
        // and RESULT_OK are checked as well.
        waitFor(() -> page.isFinishing());
        assertSame(page, finished.get());
        assertEquals(Activity.RESULT_OK, org.robolectric.Shadows.shadowOf(page).getResultCode());
    }

    @Test
    public void confirmAnsweredAfterThePageIsPutAwayOrLeftIsDropped() throws Exception {
        signedIn("71955556789");
        // put in the background while the passport answers
        ActivityController<CancellationAccountActivity> hidden = Robolectric.buildActivity(CancellationAccountActivity.class).setup();
        hidden.get().findViewById(R.id.tv_cancel_account).performClick();
        // The tap starts the passport request, and pausing and stopping straight after means its
        // answer arrives on a stopped page.
        hidden.pause().stop();
        // The progress dialog going away marks that the answer has been handled, so the check
        // below runs only after it.
        waitFor(() -> hidden.get().getSupportFragmentManager().getFragments().stream().noneMatch(f -> f instanceof ProgressDialogFragment));
        assertFalse(hidden.get().getSupportFragmentManager().getFragments().stream().anyMatch(f -> f instanceof AlertDialogFragment));

        // left with back while the passport answers
        ActivityController<CancellationAccountActivity> left = Robolectric.buildActivity(CancellationAccountActivity.class).setup();
        left.get().findViewById(R.id.tv_cancel_account).performClick();
        left.get().onBackPressed();
        // Back and destroy happen before the answer arrives, so settle lets it land on a destroyed
        // page; this half has no assertion and fails only if handling that answer raises.
        left.pause().stop().destroy();
        settle();
    }
}
