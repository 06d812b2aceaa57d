/*
 * Activity that receives WeChat's payment result, shows the one_payment_pay_result layout, and
 * passes the result to the callbacks held in DIDIPay before finishing. The WeChat API is created
 * with the app id stored in DIDIPay, and onNewIntent feeds later intents to the same API object.
 */
package com.didi.sdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.didi.hotpatch.Hack;
import com.didi.sdk.log.Logger;
import com.didi.sdk.payment.R;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    public static String WEIXIN_CAR_APP_ID = "YOUR_WX_APP_ID";
    
    private IWXAPI wxApi;

    public WXPayEntryActivity() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_payment_pay_result);

        // Uses DIDIPay's WeChat app id as stored, with no fallback when none was registered.
        wxApi = WXAPIFactory.createWXAPI(this, DIDIPay.getInstance().getWXAppId());
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
    }

    @Override
    public void onResp(BaseResp resp) {
        // A null response returns early, before finish is reached.
        if (resp == null) {
            return;
        }
        Logger.d("WXPayEntryActivity onResp");
        // 5: pay-by-wx command type
        if (resp.getType() == 5) {
            if (DIDIPay.getInstance().getPayCallback() != null) {
                // errCode 0 counts as success; any other code goes to onFail together with errStr.
                if (resp.errCode == 0) {
                    DIDIPay.getInstance().getPayCallback().onSuccess();
                } else {
                    DIDIPay.getInstance().getPayCallback().onFail(resp.errCode,resp.errStr);
                }
            }
            // The listener receives the raw response whatever its errCode.
            if (DIDIPay.getInstance().getIWXPayCompleteListener() != null) {
                DIDIPay.getInstance().getIWXPayCompleteListener().onComplete(resp);
            }
        }
        // Responses of other types also end here and finish the activity without any callback.
        finish();
    }
}
