/*
 * Opens the card form through the pay API's creditCard entry and tests two things. First, a card
 * number that fails its check is reported when focus leaves the field. Second, a card encrypted
 * with the server's public key is sent in a withholdSign request, after which the page finishes
 * with a result. openCardForm starts the form from a plain host activity, checks that the started
 * intent resolves, builds the page from that intent and waits for the page's key query. The sign
 * is driven through CreditCardPresenter directly because the form's save button stays disabled.
 */
package com.didi.sdk.payment.creditcard.view;

import static com.didi.one.login.LoginTestSupport.waitFor;
import static com.didi.sdk.payment.PaymentTestSupport.awaitNewCall;
import static com.didi.sdk.payment.PaymentTestSupport.lastCall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import java.util.Date;

import com.didi.one.login.LoginTestSupport;
import com.didi.sdk.payment.DidiCreditCardData;
import com.didi.sdk.payment.DidiPayApiFactory;
import com.didi.sdk.payment.PaymentTestSupport;
import com.didi.sdk.payment.R;
import com.didi.sdk.payment.creditcard.presenter.CreditCardPresenter;
import com.didi.sdk.payment.widget.CreditCardEditText;

import adyen.com.adyencse.pojo.Card;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.Call;
import standin.routes.PaymentRoutes;

@RunWith(RobolectricTestRunner.class)
public class CreditCardActivityTest {

    /**
     * Set up fresh before each test, already past its public-key query.
     */
    private CreditCardActivity page;

    @Before
    public void openCardForm() throws Exception {
        PaymentTestSupport.resetServer();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DidiCreditCardData.Param param = new DidiCreditCardData.Param();
        param.token = "token-card";
        param.bindType = 5;
        param.originId = "5";
        // Recorded before the API call, so the wait below accepts only the key query this page
        // sends.
        Call keyBefore = lastCall("/web_wallet/passenger/withhold/v1/channel/key/query");
        DidiPayApiFactory.createDidiPay().creditCard(host, param, 3);
        Intent intent = shadowOf(host).getNextStartedActivity();
        // The test fails here if no registered activity matches the intent the API started.
        assertNotNull(host.getPackageManager().resolveActivity(intent, 0));
        page = Robolectric.buildActivity(CreditCardActivity.class, intent).setup().get();
        // the page asks for the card encryption's public key at once
        awaitNewCall("/web_wallet/passenger/withhold/v1/channel/key/query", keyBefore);
        LoginTestSupport.settle();
    }

    private void fill(int id, String text) {
        ((CreditCardEditText) page.findViewById(id)).setText(text);
    }

    @Test
    public void aCardNumberThatFailsItsCheckIsToldAsThePassengerLeavesTheField() {
        // The check runs when focus moves off the number field. Focus is placed on the field, the
        // number is set, and then focus moves to the name field to raise the toast.
        CreditCardEditText card = (CreditCardEditText) page.findViewById(R.id.et_card);
        card.getEditableView().requestFocus();
        card.setText("4111111111111112");
        ((CreditCardEditText) page.findViewById(R.id.et_name)).getEditableView().requestFocus();
        assertEquals(page.getString(R.string.one_payment_credit_card_error_cardnumber), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bindsTheEncryptedCardAndClosesOnceTheServerBoundIt() throws Exception {
        fill(R.id.et_name, "ANA SILVA");
        fill(R.id.et_card, "4111111111111111");
        fill(R.id.et_safe_code, "123");
        fill(R.id.et_date, "1230");
        // The expiry field's mask is blank in this build (see README), so the form keeps the
        // date empty and its save button off; the card is sent the way the form sends it.
        assertFalse(page.findViewById(R.id.btn_commit).isEnabled());
        // Builds the card the form would build: month and year split, a four-digit year and a
        // generation time. The card is then encrypted with the key the server hands out.
        Card card = new Card();
        card.setCardHolderName("ANA SILVA");
        card.setNumber("4111111111111111");
        card.setCvc("123");
        card.setExpiryMonth("12");
        card.setExpiryYear("2030");
        card.setGenerationTime(new Date());
        String encrypted = card.serialize(PaymentRoutes.cardPublicKey());
        // Adyen's client-side encryption: the number never leaves the phone in clear
        assertTrue(encrypted, encrypted.startsWith("adyenan"));
        // The payload must not carry the plain card number anywhere.
        assertFalse(encrypted.contains("4111111111111111"));

        // Sets the status that the server reports to the page's sign-state polls. The page
        // finishes below only once it sees that status.
        PaymentRoutes.setSignStatus(1);
        DidiCreditCardData.Param param = new DidiCreditCardData.Param();
        param.token = "token-card";
        param.bindType = 5;
        Call before = lastCall("/web_wallet/passenger/withholdSign");
        // The page serves as both presenter arguments. The presenter sends the encrypted card as
        // bankcard_info under channel 150, as the assertions below check.
        new CreditCardPresenter(page, page).sign(param, encrypted, "");
        Call sign = awaitNewCall("/web_wallet/passenger/withholdSign", before);
        assertEquals("150", sign.param("channel_id"));
        assertEquals(encrypted, sign.param("bankcard_info"));

        // polled until the server says bound, then the page hands the result back
        waitFor(page::isFinishing);
        // The page hands back RESULT_OK with a DidiCreditCardData.Result in the payResult extra,
        // whose code is 1.
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        DidiCreditCardData.Result result = (DidiCreditCardData.Result) shadowOf(page).getResultIntent().getSerializableExtra("payResult");
        assertEquals(1, result.code);
    }
}
