/*
 * Starts NoPasswordActivity with the intent that the pay API's sign entry produces for a Brazilian
 * user-guide bind, then checks its pay-way list. signIntent resets the server, calls the API from
 * a host activity and returns the intent that host started. The tests check that the default card
 * way opens the card form, that two quick taps with PayPal chosen still start an activity, and
 * that the list fills even when the page is recreated right after setup.
 */
package com.didi.sdk.payment.nopassword.view;

import static com.didi.one.login.LoginTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.LinearLayout;

import com.didi.sdk.payment.DIdiNoPasswordData;
import com.didi.sdk.payment.DidiPayApiFactory;
import com.didi.sdk.payment.PaymentTestSupport;
import com.didi.sdk.payment.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class NoPasswordActivityTest {

    @Test
    public void offersTheServersPayWaysAndOpensTheCardForm() throws Exception {
        PaymentTestSupport.resetServer();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DIdiNoPasswordData.Param param = new DIdiNoPasswordData.Param();
        param.token = "token-nopwd";
        param.originId = DIdiNoPasswordData.Param.ORIGIN_ID_BRAZIL;
        param.bindType = DIdiNoPasswordData.Param.BIND_TYPE_USER_GUIDE;
        DidiPayApiFactory.createDidiPay().sign(host, param, 11);
        Intent intent = shadowOf(host).getNextStartedActivity();
        // resolveActivity returns null when no activity declares the intent, so this checks that
        // the page the API asked for is registered.
        assertNotNull(host.getPackageManager().resolveActivity(intent, 0));

        NoPasswordActivity page = Robolectric.buildActivity(NoPasswordActivity.class, intent).setup().get();
        final LinearLayout payWays = (LinearLayout) page.findViewById(R.id.ll_pay_way);
        // card (150) and PayPal (152), the card chosen by default
        waitFor(() -> payWays.getChildCount() == 2);
        // the open button of the guide's style (the "guarana_ab_IAP_guide" toggle) is the one shown
        for (int id : new int[]{R.id.tv_open_brazil, R.id.tv_open_brazil_new_style}) {
            // Only the button that received a click listener is tapped, so the test works with
            // either guide style without reading the toggle.
            if (page.findViewById(id).hasOnClickListeners()) {
                page.findViewById(id).performClick();
            }
        }
        Intent cardForm = shadowOf(page).getNextStartedActivity();
        // The card form is started by action rather than by class, and it carries the token from
        // the API's param.
        assertEquals("com.brazil99.sdk.payment.creditcard", cardForm.getAction());
        assertEquals("token-nopwd", cardForm.getStringExtra("credit_card_param_token"));
    }

    @Test
    public void tappingOpenTwiceWithPayPalChosenOpensThePayPalPage() throws Exception {
        Intent intent = signIntent();
        NoPasswordActivity page = Robolectric.buildActivity(NoPasswordActivity.class, intent).setup().get();
        final LinearLayout payWays = (LinearLayout) page.findViewById(R.id.ll_pay_way);
        waitFor(() -> payWays.getChildCount() == 2);
        // PayPal (152), then the open button twice in a row
        payWays.getChildAt(1).performClick();
        // Two rounds of taps run before anything settles, so the second tap arrives while the
        // first is still being handled. The page must still start an activity.
        for (int i = 0; i < 2; i++) {
            for (int id : new int[]{R.id.tv_open_brazil, R.id.tv_open_brazil_new_style}) {
                if (page.findViewById(id).hasOnClickListeners()) {
                    page.findViewById(id).performClick();
                }
            }
        }
        // the PayPal page opens when the sign data comes
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
    }

    @Test
    public void turnedBeforeThePayWaysCameStillOffersThem() throws Exception {
        Intent intent = signIntent();
        // turned at once, before the opening animation asked for the pay ways
        ActivityController<NoPasswordActivity> controller =
                Robolectric.buildActivity(NoPasswordActivity.class, intent).setup().recreate();
        // Read from the recreated activity, which replaces the first one, so the wait checks that
        // the rebuilt page fills its own list.
        final LinearLayout payWays = (LinearLayout) controller.get().findViewById(R.id.ll_pay_way);
        waitFor(() -> payWays.getChildCount() == 2);
    }

    /** The intent the sign API starts the page with, for a Brazilian passenger's guide. */
    private static Intent signIntent() {
        // The reset sits inside the helper, so every test that uses it starts from the reset
        // server with no token.
        PaymentTestSupport.resetServer();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DIdiNoPasswordData.Param param = new DIdiNoPasswordData.Param();
        param.token = "token-nopwd";
        param.originId = DIdiNoPasswordData.Param.ORIGIN_ID_BRAZIL;
        param.bindType = DIdiNoPasswordData.Param.BIND_TYPE_USER_GUIDE;
        DidiPayApiFactory.createDidiPay().sign(host, param, 11);
        // The host's next started activity is the page the API asked to open.
        return shadowOf(host).getNextStartedActivity();
    }
}
