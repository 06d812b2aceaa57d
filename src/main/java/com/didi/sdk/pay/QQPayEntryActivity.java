/*
 * Activity that receives the QQ wallet's payment result and forwards it to the callbacks held in
 * DIDIPay. It builds the QQ open API from the registered QQ app id, handles the launching intent
 * in onCreate and any later intent in onNewIntent, and finishes after each response.
 */
package com.didi.sdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.didi.hotpatch.Hack;
import com.didi.sdk.log.Logger;
import com.tencent.mobileqq.openpay.api.IOpenApi;
import com.tencent.mobileqq.openpay.api.IOpenApiListener;
import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.base.BaseResponse;
import com.tencent.mobileqq.openpay.data.pay.PayResponse;

public class QQPayEntryActivity extends Activity implements IOpenApiListener {
    // QQ支付平台分配的APPID
    private final static String defaultAppId = "YOUR_QQ_APP_ID";
    /**
     * Set in onCreate; onNewIntent relies on it already existing.
     */
    private IOpenApi openApi;

    public QQPayEntryActivity() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String qqAppId = DIDIPay.getInstance().getQQAppID();
        // Falls back to the built-in id when DIDIPay holds a null or empty QQ app id.
        openApi = OpenApiFactory.getInstance(this, TextUtils.isEmpty(qqAppId) ? defaultAppId : qqAppId);
        openApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent comes first so that getIntent returns the new intent rather than the one that
        // started the activity.
        setIntent(intent);
        openApi.handleIntent(getIntent(), this);
    }

    @Override
    public void onOpenResponse(BaseResponse baseResponse) {
        PayResponse response;
        response = (PayResponse) baseResponse;

        // A null response skips both callbacks and only finishes the activity.
        if (baseResponse != null
                && baseResponse instanceof PayResponse) {
            String str = " apiName:" + response.apiName
                    + " serialnumber:" + response.serialNumber
                    + " isSucess:" + response.isSuccess()
                    + " retCode:" + response.retCode
                    + " retMsg:" + response.retMsg;
            Logger.d("Plugin" + str);
            // Both callback kinds are checked separately, so each one registered fires. On failure
            // the PayCallback receives retCode and retMsg.
            if (DIDIPay.getInstance().getPayCallback() != null) {
                if (response.isSuccess()) {
                    DIDIPay.getInstance().getPayCallback().onSuccess();
                } else {
                    DIDIPay.getInstance().getPayCallback().onFail(response.retCode, response.retMsg);
                }
            }
            if (DIDIPay.getInstance().getQQPayCompleteListener() != null) {
                DIDIPay.getInstance().getQQPayCompleteListener().onComplete(baseResponse);
            }
        }
        // Runs whether or not any callback was registered.
        finish();
    }
}
