package com.didi.travel.psnger.net.base;

import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import com.didi.one.login.LoginFacade;
import com.didi.sdk.util.SystemUtil;
import com.didi.travel.psnger.DiDiTravelSDK;
import com.didi.travel.psnger.core.DiDiClientParams;
import com.didi.travel.psnger.utils.LogUtil;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;
import java.util.HashMap;
import java.util.Locale;

/**
 * What the order SDK's requests share: the parameters every request carries, and the callback
 * that reads the server's JSON answer into a BaseObject and hands it to a ResponseListener.
 */
public class BaseRequest {

    /** errno of an answer that never came or could not be read. */
    public static final int ERRNO_NET_FAIL = -800;

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * The parameters of every request: the passenger's token, the app and device, the language
     * and the channel and security token the app gave the SDK.
     */
    protected HashMap<String, Object> createBaseParams(Context context) {
        HashMap<String, Object> params = new HashMap<String, Object>();
        params.put(DDTravelServerParam.PARAM_TOKEN, nonNull(LoginFacade.getToken()));
        params.put(DDTravelServerParam.PARAM_APP_VERSION, nonNull(SystemUtil.getVersionName()));
        params.put(DDTravelServerParam.PARAM_VERSION_ID, DDTravelServerParam.PARAM_VERSION_VALUE);
        params.put(DDTravelServerParam.PARAM_OS, "android");
        params.put(DDTravelServerParam.PARAM_MODEL, nonNull(Build.MODEL));
        params.put(DDTravelServerParam.PARAM_LOCALE, Locale.getDefault().toString());
        params.put(DDTravelServerParam.PARAM_DATA_TYPE, 1);
        DiDiTravelSDK.DiDiTravelParams sdkParams = DiDiTravelSDK.getDiDiTravelParams();
        DiDiClientParams client = sdkParams != null ? sdkParams.getDiDiClientParams() : null;
        if (client != null) {
            params.put(DDTravelServerParam.PARAM_ORIGIN_ID, nonNull(client.getOriginId()));
            params.put("a3", nonNull(client.getA3Token()));
        }
        return params;
    }

    private static String nonNull(String value) {
        return value != null ? value : "";
    }

    /**
     * The callback of one request: the answer is read into target (via its parse), then the
     * listener gets onSuccess (errno 0) or onError (another errno), or onFail when no answer
     * could be had (errno ERRNO_NET_FAIL), and always onFinish last; all on the main thread.
     */
    protected <T extends BaseObject> RpcService.Callback<String> getRpcCallback(
            final ResponseListener<T> listener, final T target) {
        return new RpcService.Callback<String>() {
            @Override
            public void onSuccess(String result) {
                target.parse(result);
                deliver(target.errno == 0 ? Outcome.SUCCESS : Outcome.ERROR);
            }

            @Override
            public void onFailure(IOException e) {
                LogUtil.e("BaseRequest", "request failed: " + e);
                target.errno = ERRNO_NET_FAIL;
                target.errmsg = e != null ? e.getMessage() : null;
                deliver(Outcome.FAIL);
            }

            private void deliver(final Outcome outcome) {
                if (listener == null) {
                    return;
                }
                Runnable call = new Runnable() {
                    @Override
                    public void run() {
                        switch (outcome) {
                            case SUCCESS:
                                listener.onSuccess(target);
                                break;
                            case ERROR:
                                listener.onError(target);
                                break;
                            default:
                                listener.onFail(target);
                                break;
                        }
                        listener.onFinish(target);
                    }
                };
                if (Looper.myLooper() == Looper.getMainLooper()) {
                    call.run();
                } else {
                    MAIN.post(call);
                }
            }
        };
    }

    private enum Outcome {
        SUCCESS, ERROR, FAIL
    }
}
