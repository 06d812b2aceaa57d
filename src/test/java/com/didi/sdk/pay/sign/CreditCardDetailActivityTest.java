/*
 * Opens CreditCardDetailActivity directly with a channel extra and a SignInfo extra, after the
 * server has been told that channel 150 is signed. It checks that the page's switch turns on and
 * that the card's number, holder name and expiry date are shown.
 */
package com.didi.sdk.pay.sign;

import static com.didi.one.login.LoginTestSupport.waitFor;
import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.didi.sdk.pay.sign.model.SignInfo;
import com.didi.sdk.pay.sign.util.SignUtil;
import com.didi.sdk.payment.PaymentTestSupport;
import com.didi.sdk.payment.R;
import com.didi.sdk.view.SwitchBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.routes.PaymentRoutes;

/**
 * The card detail page of the non-Brazil build (nothing in this app starts it; the sign list
 * opens CreditCartDetailBrazilActivity), opened with the extras it reads.
 */
@RunWith(RobolectricTestRunner.class)
public class CreditCardDetailActivityTest {

    @Test
    public void showsTheCardItIsGivenAndItsSignedState() throws Exception {
        // Reset runs first, so the signed state set on the next line starts from the server's
        // reset state rather than from an earlier test's state.
        PaymentTestSupport.resetServer();
        PaymentRoutes.setSigned("", 150, true);
        SignInfo card = new SignInfo();
        card.cardNo = "**** 4242";
        card.holderName = "Ana Souza";
        card.expiryDate = "08/29";
        Intent intent = new Intent().putExtra(SignUtil.EXTRA_CHANNEL, 150).putExtra(SignUtil.EXTRA_SIGN_INFO, card);
        CreditCardDetailActivity page = Robolectric.buildActivity(CreditCardDetailActivity.class, intent).setup().get();
        final SwitchBar sign = (SwitchBar) page.findViewById(R.id.btnPayNoPwd);
        // Polled because the switch turns on only once the page has read the signed state from the
        // server, so the card fields are read after that.
        waitFor(sign::getChecked);
        assertEquals("**** 4242", ((TextView) page.findViewById(R.id.tv_card_number)).getText().toString());
        // The extra carried the name in mixed case and the page shows it upper-cased, so the
        // expected text differs from the input.
        assertEquals("ANA SOUZA", ((TextView) page.findViewById(R.id.tv_holder_name)).getText().toString());
        assertEquals("08/29", ((TextView) page.findViewById(R.id.tv_expired_date)).getText().toString());
    }
}
