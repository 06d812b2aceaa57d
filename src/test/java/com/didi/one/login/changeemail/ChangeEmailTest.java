/*
 * Follows the change-e-mail flow that LoginFacade opens. The home page starts the edit page for a
 * result. An address that fails the check shows an error and the page stays open, while a valid
 * one is kept as the hint e-mail. The home page shows the new address once it receives the edit
 * page's result. Each started intent is read off a shadow and built into a live activity by hand.
 */
package com.didi.one.login.changeemail;

import static com.didi.one.login.LoginTestSupport.signedIn;
import static com.didi.one.login.LoginTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.didi.one.login.LoginFacade;
import com.didi.one.login.publiclib.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

@RunWith(RobolectricTestRunner.class)
public class ChangeEmailTest {

    @Test
    public void newEmailIsKeptAndShownOnTheHomePage() throws Exception {
        Application app = signedIn("61944445555");
        LoginFacade.go2ChangeEmail(app);
        // The intent go2ChangeEmail started is read off the application's shadow and built into
        // the home page here.
        Intent home = shadowOf(app).getNextStartedActivity();
        ChangeEmailHomeActivity homePage = Robolectric.buildActivity(ChangeEmailHomeActivity.class, home).setup().get();
        homePage.findViewById(R.id.tv_next).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(homePage).getNextStartedActivityForResult();
        ChangeEmailActivity editPage = Robolectric.buildActivity(ChangeEmailActivity.class, edit.intent).setup().get();

        EditText email = editPage.findViewById(R.id.email_edit);
        TextView error = editPage.findViewById(R.id.txt_err_pop);
        email.setText("not-an-address");
        editPage.findViewById(R.id.submit_btn).performClick();
        // The error view turning visible is the sign that the check on submit has run.
        waitFor(() -> error.getVisibility() == View.VISIBLE);
        assertEquals("Enter a valid e-mail address", error.getText().toString());
        assertFalse(editPage.isFinishing());

        email.setText("rider@mail.example");
        editPage.findViewById(R.id.submit_btn).performClick();
        waitFor(() -> editPage.isFinishing());
        // A valid address finishes the edit page and is then what getHintEmail returns.
        assertEquals("rider@mail.example", LoginFacade.getHintEmail());

        // Hand-built activities get no result delivered between them, so the edit page's result
        // code and intent are fed to the home page, which formats the address into its
        // current-email text.
        shadowOf(homePage).receiveResult(edit.intent, shadowOf(editPage).getResultCode(), shadowOf(editPage).getResultIntent());
        assertEquals(homePage.getString(R.string.one_login_current_email, "rider@mail.example"),
                ((TextView) homePage.findViewById(R.id.tv_email)).getText().toString());
    }
}
