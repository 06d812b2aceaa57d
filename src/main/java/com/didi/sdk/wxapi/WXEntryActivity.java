/*
 * Receives the WeChat SDK's share response and passes it on to the app's callbacks. onCreate
 * builds an IWXAPI from the app id stored in the WXEntryCallBack singleton, so that id must be set
 * before WeChat returns here. It then hands the launching intent to the SDK, which reports back
 * through onResp on this handler. onResp notifies WXEntryCallBack first and then the
 * ShareCallbackBridge callback, tagging the result with the static platform. onNewIntent sends
 * later intents through the same api object.
 */
package com.didi.sdk.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.didi.hotpatch.Hack;
import com.didi.onekeyshare.callback.ICallback;
import com.didi.onekeyshare.callback.ShareCallbackBridge;
import com.didi.onekeyshare.entity.SharePlatform;
import com.didi.sdk.log.Logger;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import sdk.didi.com.sharewxchat.R;

public class WXEntryActivity extends FragmentActivity implements IWXAPIEventHandler {
    /**
     * Static, so one value is shared by every instance. It defaults to the WeChat chat platform
     * and must be set through setPlatform before the response arrives; otherwise the result is
     * reported under whatever platform was set last.
     */
    private static SharePlatform platform = SharePlatform.WXCHAT_PLATFORM;

    public static void setPlatform(SharePlatform platform) {
        WXEntryActivity.platform = platform;
    }

    private IWXAPI wxApi;

    public WXEntryActivity() {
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
        setContentView(R.layout.a_pay_result);
        wxApi = WXAPIFactory.createWXAPI(this, WXEntryCallBack.getInstance().getAPPId());
        wxApi.handleIntent(getIntent(), this);
        // If handleIntent has already reached onResp, which calls finish, isFinishing is true and
        // this call is skipped. Otherwise the activity closes here so it never stays on screen.
        if (!isFinishing()) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes later getIntent calls return this delivery rather than
        // the one that first launched the activity.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp resp) {
        Logger.t("Plugin").d("微信分享回调" + resp.errCode + " " + resp.errStr);
        WXEntryCallBack.getInstance().shareResult(resp);
        // Only the five listed ERR_ codes reach the share callback. Any other code skips it, but
        // the activity still finishes, and WXEntryCallBack has already received the response
        // above.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                ShareCallbackBridge.getInstance().getShareCallback().onComplete(platform);
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                ShareCallbackBridge.getInstance().getShareCallback().onCancel(platform);
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
            case BaseResp.ErrCode.ERR_UNSUPPORT:
            case BaseResp.ErrCode.ERR_SENT_FAILED:
                ICallback.IPlatformShareCallback shareCallback = ShareCallbackBridge.getInstance().getShareCallback();
                shareCallback.onError(platform);
                // A callback that also implements IPlatformShareCallback2 is notified twice: once
                // without and once with the WeChat error code, for example ERR_SENT_FAILED.
                if (shareCallback instanceof ICallback.IPlatformShareCallback2) {
                    ((ICallback.IPlatformShareCallback2) shareCallback).onError(platform, resp.errCode);
                }
                break;
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        wxApi = null;
    }
}
