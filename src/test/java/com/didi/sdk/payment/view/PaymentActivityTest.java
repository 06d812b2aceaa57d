/*
 * Drives the pay page against the test server. Setup starts a payment through the pay API from a
 * bare host activity, builds PaymentActivity from the intent that was fired, and waits for the
 * discounted total to appear. Each test then taps pay or picks a payment way and watches the
 * server calls that follow. It snapshots calls with lastCall and waits with awaitNewCall, so only
 * calls made after the action count. Pausing and resuming the page simulates coming back from the
 * paying app.
 */
package com.didi.sdk.payment.view;

import static com.didi.one.login.LoginTestSupport.waitFor;
import static com.didi.sdk.payment.PaymentTestSupport.awaitNewCall;
import static com.didi.sdk.payment.PaymentTestSupport.lastCall;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.didi.one.login.LoginTestSupport;
import com.didi.sdk.payment.DidiPayApiFactory;
import com.didi.sdk.payment.DidiPayData;
import com.didi.sdk.payment.PaymentTestSupport;
import com.didi.sdk.payment.R;
import com.didi.sdk.payment.widget.PaymentWaysItemView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.Call;
import standin.TestOrders;
import standin.routes.PaymentRoutes;

@RunWith(RobolectricTestRunner.class)
public class PaymentActivityTest {

    /**
     * Kept so payAndComeBack can pause and resume the page, which makes it query the server.
     */
    private ActivityController<PaymentActivity> controller;
    private PaymentActivity page;
    /**
     * Id of the order created for this test, which aPaymentTheServerCallsDone marks as paid.
     */
    private String oid;

    @Before
    public void openPayPage() throws Exception {
        // Clears the server's orders and recorded calls, so lastCall never returns a call from an
        // earlier test.
        PaymentTestSupport.resetServer();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DidiPayData.Param param = new DidiPayData.Param();
        param.token = "token-pay";
        oid = TestOrders.make("token-pay", "", "");
        param.order = "{\"oid\":\"" + oid + "\",\"productLine\":260}";
        // One extra query spaced one unit apart keeps the polling short. anUnpaidBill relies on
        // exactly one follow-up query.
        param.queryTimes = 1;
        param.queryInterval = 1;
        // 7 is the request code. The API starts the page from host instead of returning it, so the
        // intent is read back from host's shadow.
        DidiPayApiFactory.createDidiPay().pay(host, param, 7);
        Intent intent = shadowOf(host).getNextStartedActivity();
        // the pay API's action names the pay page in the manifest
        assertNotNull(host.getPackageManager().resolveActivity(intent, 0));
        controller = Robolectric.buildActivity(PaymentActivity.class, intent).setup();
        page = controller.get();
        final TextView total = (TextView) page.findViewById(R.id.total_pay);
        // the order's 25.00 less the coupon's tenth
        waitFor(() -> "22.5".equals(total.getText().toString()));
    }

    /** Pays with Alipay (which answers cancelled) and comes back to the page, which asks the server. */
    private Call payAndComeBack() throws Exception {
        // Snapshots of the latest calls before the tap. awaitNewCall waits for a call different
        // from these, so an older identical call is not taken for the new one.
        Call createBefore = lastCall("/ddpay/createPay");
        Call queryBefore = lastCall("/ddpay/queryPay");
        page.findViewById(R.id.btn_pay).performClick();
        awaitNewCall("/ddpay/createPay", createBefore);
        // Lets the asynchronous pay flow settle before the pause and resume that makes the page
        // query.
        Thread.sleep(300);
        controller.pause().resume();
        return awaitNewCall("/ddpay/queryPay", queryBefore);
    }

    @Test
    public void anUnpaidBillIsAskedAgainAndLeavesThePageOpen() throws Exception {
        // The query made on return. The next awaited query must be a different, later one.
        Call first = payAndComeBack();
        // queryTimes 1: one more query a second later, then the page gives up waiting
        awaitNewCall("/ddpay/queryPay", first);
        // Runs pending background work, so a late finish() would show up before the assertion.
        LoginTestSupport.settle();
        assertFalse(page.isFinishing());
    }

    @Test
    public void aPaymentTheServerCallsDoneClosesThePageWithoutAStrategy() throws Exception {
        // the bill was paid meanwhile: the server answers the pay with its "done" message (3002)
        PaymentRoutes.setPayResult(oid, 1);
        // No return trip is involved: the server's answer to the pay request alone must close the
        // page.
        page.findViewById(R.id.btn_pay).performClick();
        waitFor(() -> page.isFinishing());
    }

    /** WeChat 10.0, a version with a two-digit major: the pay goes to WeChat and the page asks the server on return. */
    @Test
    public void aWeChatOfVersionTenPaysAndThePageAsksTheServerOnReturn() throws Exception {
        // Registers an installed package with a two-digit major version, so the page sees that app
        // at version 10.0.
        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.versionName = "10.0";
        shadowOf(page.getPackageManager()).installPackage(wechat);
        final LinearLayout ways = (LinearLayout) page.findViewById(R.id.pay_ways_container);
        // Rows are PaymentWaysItemView children of the container. Only the one with channel 127 is
        // clicked.
        for (int i = 0; i < ways.getChildCount(); i++) {
            PaymentWaysItemView way = (PaymentWaysItemView) ways.getChildAt(i);
            if (way.getItemInfo().channelID == 127) {
                way.performClick();
            }
        }
        // Selection takes effect asynchronously, so this waits until that row's checkbox is ticked
        // before paying.
        waitFor(() -> {
            for (int i = 0; i < ways.getChildCount(); i++) {
                PaymentWaysItemView way = (PaymentWaysItemView) ways.getChildAt(i);
                if (way.getItemInfo().channelID == 127 && way.getCheckboxState()) {
                    return true;
                }
            }
            return false;
        });
        // Paying through the chosen channel must still lead to a new query once the page resumes.
        assertNotNull(payAndComeBack());
    }
}
