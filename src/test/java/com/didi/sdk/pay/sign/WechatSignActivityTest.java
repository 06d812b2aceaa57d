/*
 * Opens WechatSignActivity directly against a reset server and checks that the unsigned page shows
 * two note rows, the agreement row and an unchecked switch. It then taps the switch. The tap still
 * sends a withholdSign request for channel 133. With no WeChat package installed, the page then
 * shows a dialog with the app-missing tip and leaves the switch off.
 */
package com.didi.sdk.pay.sign;

import static com.didi.one.login.LoginTestSupport.waitFor;
import static com.didi.sdk.payment.PaymentTestSupport.awaitNewCall;
import static com.didi.sdk.payment.PaymentTestSupport.lastCall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.sdk.pay.DIDIPay;
import com.didi.sdk.payment.PaymentTestSupport;
import com.didi.sdk.payment.R;
import com.didi.sdk.view.SwitchBar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.Call;

/**
 * WeChat's own no-password page (nothing in the app starts it; it is opened here directly).
 */
@RunWith(RobolectricTestRunner.class)
public class WechatSignActivityTest {

    @After
    public void tearDown() {
        // Removes the pay callback from the shared DIDIPay instance so that it cannot reach later
        // tests.
        DIDIPay.getInstance().unRegisterPayCallback();
    }

    @Test
    public void unsignedWeChatShowsItsNotesAndSigningWithoutTheAppSaysItIsMissing() throws Exception {
        PaymentTestSupport.resetServer();
        WechatSignActivity page = Robolectric.buildActivity(WechatSignActivity.class).setup().get();
        final LinearLayout notes = (LinearLayout) page.findViewById(R.id.wxagent_content_layout);
        // Polled because the two note rows are added only once the page's data has arrived.
        waitFor(() -> notes.getChildCount() == 2);
        assertEquals(View.VISIBLE, page.findViewById(R.id.wxagent_agree_layout).getVisibility());
        SwitchBar sign = (SwitchBar) page.findViewById(R.id.btnPayNoPwd);
        assertFalse(sign.getChecked());

        Call before = lastCall("/web_wallet/passenger/withholdSign");
        sign.performClick();
        assertEquals("133", awaitNewCall("/web_wallet/passenger/withholdSign", before).param("channel_id"));
        // The dialog appears only after the sign reply, so the wait requires it to be showing and
        // to have its content view before that view is read.
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(com.didi.passenger.sdk.R.id.core_common_content) != null);
        LinearLayout content = (LinearLayout) ShadowDialog.getLatestDialog().findViewById(com.didi.passenger.sdk.R.id.core_common_content);
        assertEquals(page.getString(R.string.one_payment_wexin_uninstall_tip), ((TextView) content.getChildAt(0)).getText().toString());
        // The switch stays off because the sign could not go on without the app.
        assertFalse(sign.getChecked());
    }
}
