/*
 * Drives the signed-channel detail pages for channels 134 and 144 through switching them off, and
 * drives the 134 page through a sign whose later status polls cannot reach any server. The shared
 * unsign helper marks the channel signed, opens the page with only the channel extra and waits for
 * the switch to come on. It then taps the switch, confirms the dialog, checks the channel_id of
 * the cancel call and waits for the switch to go off. Every test starts from a reset server.
 */
package com.didi.sdk.pay.sign;

import static com.didi.one.login.LoginTestSupport.waitFor;
import static com.didi.sdk.payment.PaymentTestSupport.awaitNewCall;
import static com.didi.sdk.payment.PaymentTestSupport.lastCall;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.support.v4.app.Fragment;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.one.login.LoginTestSupport;
import com.didi.sdk.pay.sign.util.SignUtil;
import com.didi.sdk.payment.PaymentTestSupport;
import com.didi.sdk.payment.R;
import com.didi.sdk.view.SwitchBar;
import com.didi.sdk.view.dialog.AlertDialogFragment;
import com.didichuxing.foundation.net.ServerOverride;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import standin.Call;
import standin.StandInServer;
import standin.routes.PaymentRoutes;

/**
 * The detail page of a signed pay way: switching it off unsigns it on the server.
 */
@RunWith(RobolectricTestRunner.class)
public class SignDetailTest {

    @Before
    public void setUp() {
        PaymentTestSupport.resetServer();
    }

    private void unsign(Class<? extends BaseSignActivity> page, int channel) throws Exception {
        PaymentRoutes.setSigned("", channel, true);
        Intent intent = new Intent().putExtra(SignUtil.EXTRA_CHANNEL, channel);
        final BaseSignActivity detail = Robolectric.buildActivity(page, intent).setup().get();
        final SwitchBar sign = (SwitchBar) detail.findViewById(R.id.btnPayNoPwd);
        waitFor(sign::getChecked);

        // The tap does not unsign at once: it adds an AlertDialogFragment asking for confirmation,
        // which the loop finds after settle lets it attach. The last match wins if more than one
        // is attached.
        sign.performClick();
        LoginTestSupport.settle();
        AlertDialogFragment confirm = null;
        for (Fragment fragment : detail.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AlertDialogFragment) {
                confirm = (AlertDialogFragment) fragment;
            }
        }
        // Recorded before the confirmation so that awaitNewCall accepts only the cancel this tap
        // sends, not one an earlier action left as the last call.
        Call before = lastCall("/web_wallet/passenger/withholdCancel");
        confirm.getView().findViewById(com.didi.passenger.sdk.R.id.core_alert_positive).performClick();
        Call cancel = awaitNewCall("/web_wallet/passenger/withholdCancel", before);
        assertEquals(String.valueOf(channel), cancel.param("channel_id"));
        // Polled rather than asserted once, because the switch may flip only after the cancel
        // request completes.
        waitFor(() -> !sign.getChecked());
    }

    @Test
    public void switchingAlipayOffUnsignsIt() throws Exception {
        unsign(SignAlipayActivity.class, 134);
    }

    @Test
    public void switchingQQOffUnsignsIt() throws Exception {
        unsign(QQDetailActivity.class, 144);
    }

    @Test
    public void anAlipaySignWhosePollsFindNoServerSaysItFailed() throws Exception {
        Intent intent = new Intent().putExtra(SignUtil.EXTRA_CHANNEL, 134);
        ActivityController<SignAlipayActivity> controller = Robolectric.buildActivity(SignAlipayActivity.class, intent).setup();
        SignAlipayActivity detail = controller.get();
        // Registers a package under that name with the shadow package manager, so that the page's
        // lookup of the app finds it and the sign goes on to an outside page.
        PackageInfo alipay = new PackageInfo();
        alipay.packageName = "com.eg.android.AlipayGphone";
        shadowOf(detail.getPackageManager()).installPackage(alipay);
        LoginTestSupport.settle();

        Call before = lastCall("/web_wallet/passenger/withholdSign");
        detail.findViewById(R.id.btnPayNoPwd).performClick();
        assertEquals("134", awaitNewCall("/web_wallet/passenger/withholdSign", before).param("channel_id"));
        LoginTestSupport.settle();
        // The sign reply makes the page hand off to an external viewer with ACTION_VIEW.
        assertEquals(Intent.ACTION_VIEW, shadowOf(detail).getNextStartedActivity().getAction());

        // back from Alipay's sign page, every poll of the sign's state finds no server
        controller.pause().stop();
        // From here every request goes to an address where nothing answers, so each poll that the
        // resumed page starts fails.
        System.setProperty(ServerOverride.PROPERTY, "http://127.0.0.1:1");
        try {
            // Restarting and resuming the controller replays the return from the opened app, which
            // is when the page polls the sign state.
            controller.restart().resume();
            waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                    && ShadowDialog.getLatestDialog().findViewById(com.didi.passenger.sdk.R.id.core_common_content) != null);
        } finally {
            // Placed in finally so that a timed-out wait still brings the server back for later
            // tests.
            StandInServer.start();
        }
        LinearLayout content = (LinearLayout) ShadowDialog.getLatestDialog().findViewById(com.didi.passenger.sdk.R.id.core_common_content);
        // The failure text is the Alipay prefix string directly followed by the generic sign-fail
        // string, with nothing between them.
        assertEquals(detail.getString(R.string.one_payment_sign_alipay_prefix) + detail.getString(R.string.one_payment_sign_fail),
                ((TextView) content.getChildAt(0)).getText().toString());
    }
}
