/*
 * Bridge function that hands a verification request to the listener registered in the
 * PayDialogHolder singleton. It passes the activity, the page's productLine and this call's JS
 * callback, so the answer goes through that callback.
 */
package com.didi.sdk.webview.jsbridge.functions;

import android.support.v4.app.FragmentActivity;

import com.didi.hotpatch.Hack;
import com.didi.sdk.webview.jsbridge.JavascriptBridge;
import com.didi.sdk.webview.pay.PayDialogHolder;
import com.didi.sdk.webview.pay.VerifyComphonentListener;

import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class FuncVerifyComponent extends JavascriptBridge.Function{
    /**
     * Held weakly so the activity can be collected, which means verify may receive null once the
     * activity is gone.
     */
    private WeakReference<FragmentActivity> activityRef;

    public FuncVerifyComponent(FragmentActivity activity) {
        this.activityRef = new WeakReference<>(activity);
        // Automatic callback is turned off here, and the JS callback is passed to the listener
        // instead.
        setAutoCallbackJs(false);
        // Never runs; only references Hack.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public JSONObject execute(JSONObject params) {
        String productLine = params.optString("productLine");
        String callback = params.optString("openVerifyComponentCallback");
        VerifyComphonentListener verifyComphonentListener = PayDialogHolder.getInstance().getVerifyComphonentListener();
        // When no listener is registered, the call does nothing.
        if (verifyComphonentListener != null) {
            verifyComphonentListener.verify(activityRef.get(), productLine, getJsCallback());
        }
        return null;
    }
}
