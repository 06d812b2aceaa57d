/*
 * Checks that the temporary login screen, started with the guide's finish listener, hands the
 * signed-in passenger to no-password signing when its login button is tapped and then finishes
 * itself. The test signs a number in, builds the activity through its full setup lifecycle, clicks
 * the button, and reads the intent started for a result back from the activity's shadow.
 */
package com.didi.sdk.guide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.didi.one.login.LoginTestSupport;
import com.didi.passenger.sdk.R;
import com.didi.sdk.payment.DIdiNoPasswordData;
import com.didi.sdk.payment.nopassword.view.NoPasswordActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TempLoginActivityTest {

    /** As the guide starts it: its finish listener goes along and runs on the tap. */
    @Test
    public void theTapOpensTheNoPasswordSigningForThePassengerAndCloses() throws Exception {
        // Signing in first gives LoginFacade a token, which the signing parameter must carry.
        LoginTestSupport.signedIn("11933334444");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TempLoginActivity.class);
        intent.putExtra(TempLoginActivity.EXTRA_FINISH_LISTENER, new GuideActivity.TempLoginfFinishListenerImpl());
        TempLoginActivity activity = Robolectric.buildActivity(TempLoginActivity.class, intent).setup().get();

        activity.findViewById(R.id.userguide_login).performClick();

        assertTrue(activity.isFinishing());
        Intent sign = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The intent is resolved through the package manager rather than read from its component,
        // so an implicit intent that resolves to NoPasswordActivity also passes.
        assertEquals(NoPasswordActivity.class.getName(),
                activity.getPackageManager().resolveActivity(sign, 0).activityInfo.name);
        // The signing parameter travels as a serializable extra under the key "noPasswordParam"
        // and is cast back to DIdiNoPasswordData.Param.
        DIdiNoPasswordData.Param param = (DIdiNoPasswordData.Param) sign.getSerializableExtra("noPasswordParam");
        assertEquals(com.didi.one.login.LoginFacade.getToken(), param.token);
        assertEquals(5, param.bindType);
    }
}
