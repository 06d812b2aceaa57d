/*
 * Process-wide holder, obtained through SingletonHolder, for the WeChat app id and two optional
 * result listeners. Each setWXEntryResultListener overload stores the app id, which
 * WXEntryActivity reads when it creates its api, and replaces only the listener of its own type.
 * Both listeners can therefore be set at once, and the most recently passed app id wins.
 * shareResult runs once per WeChat response: it gives the share listener the error code sorted
 * into success, cancel or fail, then gives the complete listener the raw response.
 */
package com.didi.sdk.wxapi;

import com.didi.hotpatch.Hack;
import com.didi.sdk.util.SingletonHolder;
import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXEntryCallBack {
    private IWXShareResultListener shareResultListener = null;
    private IWXCompleteListener completeListener = null;
    private String appId;

    private WXEntryCallBack() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public static WXEntryCallBack getInstance() {
        return SingletonHolder.getInstance(WXEntryCallBack.class);
    }

    public void setWXEntryResultListener(String appId, IWXShareResultListener iWXShareResultListener) {
        this.appId = appId;
        shareResultListener = iWXShareResultListener;
    }

    /**
     * Calling this overload overwrites appId but leaves shareResultListener as it was, and the
     * other overload likewise leaves completeListener untouched.
     */
    public void setWXEntryResultListener(String appId, IWXCompleteListener iWXCompleteListener) {
        this.appId = appId;
        completeListener = iWXCompleteListener;
    }

    public String getAPPId() {
        return appId;
    }

    public void shareResult(BaseResp baseResp) {
        if (shareResultListener != null) {
            // An errCode outside the five listed constants calls no method on shareResultListener,
            // but completeListener below still receives the response.
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    shareResultListener.onSuccess(baseResp.errCode);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    shareResultListener.onCancel(baseResp.errCode);
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                case BaseResp.ErrCode.ERR_UNSUPPORT:
                case BaseResp.ErrCode.ERR_SENT_FAILED:
                    shareResultListener.onFail(baseResp.errCode);
                    break;
            }
        }
        // Runs after the share listener for every response, whatever its errCode, so a caller that
        // registered both listeners hears about each result twice.
        if (completeListener != null) {
            completeListener.onComplete(baseResp);
        }
    }

    public interface IWXShareResultListener {

        void onCancel(int errCode);
        void onFail(int errCode);
        void onSuccess(int errCode);
    }

    public interface IWXCompleteListener {
        void onComplete(BaseResp resp);
    }
}
