package com.didi.sdk.pay.sign;

import static com.didi.one.login.LoginTestSupport.waitFor;
import static com.didi.sdk.payment.PaymentTestSupport.awaitNewCall;
import static com.didi.sdk.payment.PaymentTestSupport.lastCall;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.didi.one.login.LoginTestSupport;
import com.didi.sdk.pay.sign.util.SignUtil;
import com.didi.sdk.payment.PaymentTestSupport;
import com.didi.sdk.payment.R;
import com.didi.sdk.view.SwitchBar;
import com.didi.sdk.view.dialog.AlertDialogFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Call;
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

        sign.performClick();
        LoginTestSupport.settle();
        AlertDialogFragment confirm = null;
        for (Fragment fragment : detail.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof AlertDialogFragment) {
                confirm = (AlertDialogFragment) fragment;
            }
        }
        Call before = lastCall("/web_wallet/passenger/withholdCancel");
        confirm.getView().findViewById(com.didi.passenger.sdk.R.id.core_alert_positive).performClick();
        Call cancel = awaitNewCall("/web_wallet/passenger/withholdCancel", before);
        assertEquals(String.valueOf(channel), cancel.param("channel_id"));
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
}
