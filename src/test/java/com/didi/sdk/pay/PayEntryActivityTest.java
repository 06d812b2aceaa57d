package com.didi.sdk.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelpay.PayResp;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * WeChat's and QQ Wallet's pay answers come back through their entry activities to the pay
 * callback registered with DIDIPay.
 */
@RunWith(RobolectricTestRunner.class)
public class PayEntryActivityTest {

    private final List<String> answers = new ArrayList<String>();

    private final DIDIPay.PayCallback callback = new DIDIPay.PayCallback() {
        @Override
        public void onSuccess() {
            answers.add("paid");
        }

        @Override
        public void onFail(int errCode, String errStr) {
            answers.add("failed " + errCode);
        }
    };

    @After
    public void tearDown() {
        DIDIPay.getInstance().unRegisterPayCallback();
    }

    private boolean answerWeChat(int errCode) {
        PayResp resp = new PayResp();
        resp.errCode = errCode;
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        WXPayEntryActivity entry = Robolectric.buildActivity(WXPayEntryActivity.class, new Intent().putExtras(bundle)).setup().get();
        return entry.isFinishing();
    }

    private boolean answerQQ(int retCode) {
        PayResponse response = new PayResponse();
        response.retCode = retCode;
        Bundle bundle = new Bundle();
        response.toBundle(bundle);
        QQPayEntryActivity entry = Robolectric.buildActivity(QQPayEntryActivity.class, new Intent().putExtras(bundle)).setup().get();
        return entry.isFinishing();
    }

    @Test
    public void weChatsAnswerReachesThePayCallback() {
        DIDIPay.getInstance().registerWXPayCallback("wx_car_app_id", callback);
        assertTrue(answerWeChat(-2));
        assertTrue(answerWeChat(0));
        assertEquals("[failed -2, paid]", answers.toString());
    }

    @Test
    public void qqWalletsAnswerReachesThePayCallback() {
        DIDIPay.getInstance().registerQQPayCallback("qq_app_id", callback);
        assertTrue(answerQQ(-1));
        assertTrue(answerQQ(0));
        assertEquals("[failed -1, paid]", answers.toString());
    }
}
