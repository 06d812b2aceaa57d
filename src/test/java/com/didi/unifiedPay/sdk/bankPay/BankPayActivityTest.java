/*
 * Pays a non-trip bill through the bank channel from start to end. The card is wired to a
 * NonTripUnifiedPaymetPresenter, the bank is picked among more channels, and prepay makes the host
 * start BankPayActivity. The bank page's URL is checked, and its bridge call reporting payment
 * finishes it. The card is then expected to show success. Only outTradeId is set on the PayParam.
 */
package com.didi.unifiedPay.sdk.bankPay;

import static com.didi.one.login.LoginTestSupport.waitFor;
import static com.didi.sdk.payment.PaymentTestSupport.awaitNewCall;
import static com.didi.sdk.payment.PaymentTestSupport.lastCall;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.didi.one.login.LoginTestSupport;
import com.didi.sdk.payment.PaymentTestSupport;
import com.didi.sdk.sidebar.setup.mutilocale.MultiLocaleStore;
import com.didi.unified.pay.R;
import com.didi.unifiedPay.component.IViewCallback;
import com.didi.unifiedPay.component.model.PayItem;
import com.didi.unifiedPay.component.model.PayParam;
import com.didi.unifiedPay.component.presenter.impl.NonTripUnifiedPaymetPresenter;
import com.didi.unifiedPay.component.view.PaymentView;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Call;
import standin.TestOrders;
import standin.routes.PaymentRoutes;

/**
 * The bank's pay page, opened by the unified pay card when the passenger pays a bill by bank.
 */
@RunWith(RobolectricTestRunner.class)
public class BankPayActivityTest {

    @Test
    public void theBanksPayAnswerBringsTheCardToItsSuccess() throws Exception {
        PaymentTestSupport.resetServer();
        final FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        final PaymentView view = new PaymentView(host);
        host.setContentView(view.getView());
        // Activity starts go through the host, where the test later finds them. A request code is
        // the id plus 100, so id 1 gives 101.
        IViewCallback callback = new IViewCallback() {
            @Override
            public void closeView() {
            }

            @Override
            public void callStartActivityForResult(Intent intent, int requestCode) {
                host.startActivityForResult(intent, requestCode);
            }

            @Override
            public int requestCode(int id) {
                return 100 + id;
            }
        };
        String oid = TestOrders.make("token-bank", "", "");
        PayParam param = new PayParam();
        param.outTradeId = oid;
        Bundle arguments = new Bundle();
        arguments.putSerializable(NonTripUnifiedPaymetPresenter.KEY_PAY_PARAM, param);
        NonTripUnifiedPaymetPresenter presenter = new NonTripUnifiedPaymetPresenter(host, host.getSupportFragmentManager(), "flash", callback);
        view.setListener(presenter);
        presenter.setIView(view);
        // onAdd runs last, once the view and the presenter are wired to each other.
        presenter.onAdd(arguments);
        final Button pay = (Button) view.getView().findViewById(R.id.oc_pay_btn);
        waitFor(() -> "Pay R$ 22.50".equals(pay.getText().toString()));

        // the bank is among the more channels
        view.getView().findViewById(R.id.oc_pay_more_channels).performClick();
        Call changeBefore = lastCall("/gulfstream/pay/v1/didipay/changePayInfo");
        view.getView().findViewWithTag(PayItem.MERCHANTS_BANK_PAY).performClick();
        // Picking the bank sends its channel code, 135, when the bill is asked for again.
        assertEquals("135", awaitNewCall("/gulfstream/pay/v1/didipay/changePayInfo", changeBefore).param("pay_channel"));
        LoginTestSupport.settle();

        Call prepayBefore = lastCall("/gulfstream/pay/v1/didipay/prepay");
        pay.performClick();
        assertEquals("135", awaitNewCall("/gulfstream/pay/v1/didipay/prepay", prepayBefore).param("pay_channel"));
        // peek leaves the intent in place, so the wait can test for it without taking it.
        // getNextStartedActivity then takes it.
        waitFor(() -> shadowOf(host).peekNextStartedActivity() != null);
        Intent open = shadowOf(host).getNextStartedActivity();
        BankPayActivity bank = Robolectric.buildActivity(BankPayActivity.class, open).setup().get();
        // The bank page's URL carries the order id as out_trade_id and the current locale code as
        // lang.
        assertEquals("https://pay.example/bank/pay?out_trade_id=" + oid + "&lang=" + MultiLocaleStore.getInstance().getLocaleCode(),
                shadowOf(bank.getWebView()).getLastLoadedUrl());

        // the bank's page says it is paid; the server has it too
        PaymentRoutes.setTripPayStatus(oid, 3);
        // Reports the payment through the bridge with pay_status "2" and no callback.
        bank.getFusionBridge().callNativeMethod("initCmbSignNetPay", new JSONObject().put("pay_status", "2"), null);
        waitFor(bank::isFinishing);
        final String paid = host.getString(R.string.oc_pay_success_text);
        // Success shows on the card, not on the bank page. Its text is the second child of the
        // first state view.
        waitFor(() -> view.payStateLayout.getChildCount() > 0
                && paid.equals(((TextView) ((ViewGroup) view.payStateLayout.getChildAt(0)).getChildAt(1)).getText().toString()));
    }
}
