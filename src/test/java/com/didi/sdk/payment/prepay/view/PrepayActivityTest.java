package com.didi.sdk.payment.prepay.view;

import static com.didi.sdk.payment.PaymentTestSupport.awaitNewCall;
import static com.didi.sdk.payment.PaymentTestSupport.lastCall;
import static com.didi.sdk.payment.PaymentTestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.didi.sdk.payment.DidiPayApiFactory;
import com.didi.sdk.payment.DidiPrepayData;
import com.didi.sdk.payment.PaymentTestSupport;
import com.didi.sdk.payment.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.Call;
import standin.routes.PaymentRoutes;

@RunWith(RobolectricTestRunner.class)
public class PrepayActivityTest {

    @Test
    public void paysInAdvanceWithTheChosenChannelAndClosesWhenTheServerHasIt() throws Exception {
        PaymentTestSupport.resetServer();
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        DidiPrepayData.Param param = new DidiPrepayData.Param();
        param.token = "token-prepay";
        param.sum = 30f;
        DidiPayApiFactory.createDidiPay().prePay(host, param, 9);
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertNotNull(host.getPackageManager().resolveActivity(intent, 0));

        ActivityController<PrepayActivity> controller = Robolectric.buildActivity(PrepayActivity.class, intent).setup();
        final PrepayActivity page = controller.get();
        final TextView title = (TextView) page.findViewById(R.id.tv_title);
        waitFor(() -> "Pay in advance".equals(title.getText().toString()));

        Call before = lastCall("/web_wallet/external/component/prepay/recharge");
        page.findViewById(R.id.tv_pay).performClick();
        Call recharge = awaitNewCall("/web_wallet/external/component/prepay/recharge", before);
        // Alipay is the channel the server marked selected
        assertTrue(recharge.param("params").contains("\"channelId\":128"));

        PaymentRoutes.setRechargeStatus(1);
        Thread.sleep(300);
        controller.pause().resume();
        waitFor(page::isFinishing);
        // the prepay page's own codes: 0 success
        assertEquals(0, shadowOf(page).getResultCode());
    }
}
