/*
 * Runs the unified pay card on a Robolectric FragmentActivity. A PaymentView and a presenter are
 * wired to each other, and the presenter's onAdd loads the bill from the server. Clicks on the
 * view's items and pay button then send requests, and their parameters are checked. Each test
 * starts with the server reset and a fresh order, whose id the trip presenter reports. lastCall
 * and awaitNewCall bracket each action, so only a request made after it is checked.
 */
package com.didi.unifiedPay.component;

import static com.didi.one.login.LoginTestSupport.waitFor;
import static com.didi.sdk.payment.PaymentTestSupport.awaitNewCall;
import static com.didi.sdk.payment.PaymentTestSupport.lastCall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.Button;
import android.widget.TextView;

import com.didi.one.login.LoginTestSupport;
import com.didi.sdk.payment.PaymentTestSupport;
import com.didi.unified.pay.R;
import com.didi.unifiedPay.component.model.PayItem;
import com.didi.unifiedPay.component.model.PayParam;
import com.didi.unifiedPay.component.presenter.impl.NonTripUnifiedPaymetPresenter;
import com.didi.unifiedPay.component.view.PaymentView;
import com.didi.unifiedPay.component.widget.FailStateView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.Call;
import standin.TestOrders;
import standin.routes.PaymentRoutes;

/**
 * The unified pay card of a trip, as a business's card presenter (here a minimal one) drives it.
 */
@RunWith(RobolectricTestRunner.class)
public class UnifiedPaymentTest {

    private String oid;
    private FragmentActivity host;
    private PaymentView view;

    /**
     * Does nothing on close and starts activities for result through the host. A request code is
     * the id plus 100, so id 1 gives 101.
     */
    private final IViewCallback callback = new IViewCallback() {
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

    /** A trip's pay card as a business writes it: it names the order and its business. */
    private class TripPaymentPresenter extends AbsUnifiedPaymentPresenter {
        /**
         * Hands the host, its fragment manager, the business string and the shared callback to the
         * base presenter.
         */
        TripPaymentPresenter() {
            super(host, host.getSupportFragmentManager(), "flash", callback);
        }

        @Override
        protected void onViewFilled() {
        }

        @Override
        protected int getBid() {
            return 260;
        }

        @Override
        protected String getOrderId() {
            // Reads the field at call time, so it returns the order that openCard made for the
            // running test.
            return oid;
        }
    }

    @Before
    public void openCard() throws Exception {
        // The reset comes before the order is made, so the reset server holds that order.
        PaymentTestSupport.resetServer();
        oid = TestOrders.make("token-unified", "", "");
        host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        view = new PaymentView(host);
        host.setContentView(view.getView());
    }

    private void showBill(AbsUnifiedPaymentPresenter presenter, Bundle arguments) throws Exception {
        view.setListener(presenter);
        presenter.setIView(view);
        presenter.onAdd(arguments);
        final Button pay = (Button) view.getView().findViewById(R.id.oc_pay_btn);
        // onAdd runs last, once the view and the presenter know each other. The wait ends when the
        // pay button shows the loaded bill's amount.
        waitFor(() -> "Pay R$ 22.50".equals(pay.getText().toString()));
    }

    private void pay() {
        view.getView().findViewById(R.id.oc_pay_btn).performClick();
    }

    @Test
    public void aTripPaidByCardShowsItsSuccessOnceTheServerHasIt() throws Exception {
        showBill(new TripPaymentPresenter(), new Bundle());
        assertEquals("25.00", ((TextView) view.getView().findViewById(R.id.oc_pay_total_fee)).getText().toString());

        // the passenger picks the card; the bill is asked for again with it
        Call changeBefore = lastCall("/gulfstream/pay/v1/client/changePayInfo");
        view.getView().findViewWithTag(PayItem.VISA_PAY).performClick();
        // Picking the card item asks for the bill again with that item's channel code, 150 here.
        assertEquals("150", awaitNewCall("/gulfstream/pay/v1/client/changePayInfo", changeBefore).param("pay_channel"));
        LoginTestSupport.settle();

        // Set before the pay click, so the server holds this status from the start of the payment.
        PaymentRoutes.setTripPayStatus(oid, 3);
        Call prepayBefore = lastCall("/gulfstream/pay/v1/client/prepay");
        pay();
        Call prepay = awaitNewCall("/gulfstream/pay/v1/client/prepay", prepayBefore);
        // The prepay request names this test's order and keeps the channel picked above.
        assertEquals(oid, prepay.param("oid"));
        assertEquals("150", prepay.param("pay_channel"));
        waitFor(view::isShowSuccessOnBtn);
    }

    @Test
    public void aPaymentCancelledInAlipayIsShownAsCancelled() throws Exception {
        showBill(new TripPaymentPresenter(), new Bundle());
        // Alipay is the bill's chosen channel; its stand-in answers cancelled
        pay();
        // The instanceof check keeps the cast below from failing if the first child is some other
        // view.
        waitFor(() -> view.payStateLayout.getChildCount() > 0 && view.payStateLayout.getChildAt(0) instanceof FailStateView);
        FailStateView fail = (FailStateView) view.payStateLayout.getChildAt(0);
        assertEquals(host.getString(R.string.oc_pay_cancelled), fail.getMessage());
    }

    @Test
    public void aBillOutsideATripIsNamedByItsSignedPayParameters() throws Exception {
        PayParam param = new PayParam();
        param.sign = "signed";
        param.signType = "RSA";
        param.bizContent = "{\"tips\":5}";
        param.outTradeId = oid;
        Bundle arguments = new Bundle();
        // The non-trip presenter reads its bill parameters from this Bundle entry.
        arguments.putSerializable(NonTripUnifiedPaymetPresenter.KEY_PAY_PARAM, param);
        Call before = lastCall("/gulfstream/pay/v1/didipay/getPayInfo");
        showBill(new NonTripUnifiedPaymetPresenter(host, host.getSupportFragmentManager(), "flash", callback), arguments);
        Call bill = awaitNewCall("/gulfstream/pay/v1/didipay/getPayInfo", before);
        // Each PayParam field reaches getPayInfo under a snake_case name: outTradeId as
        // out_trade_id, sign as sign and bizContent as biz_content.
        assertEquals(oid, bill.param("out_trade_id"));
        assertEquals("signed", bill.param("sign"));
        assertTrue(bill.param("biz_content").contains("tips"));
    }
}
