/*
 * Opens the payment component's signing-list page when the web page asks for it. A trace event is
 * logged first, and the page gets no JSON back.
 */
package com.didi.sdk.sidebar.web.function.wallet;

import com.didi.hotpatch.Hack;
import com.didi.sdk.component.protocol.ComponentLoadUtil;
import com.didi.sdk.pay.IPaymentComponent;
import com.didi.sdk.sidebar.web.function.BaseFunction;
import com.didi.sdk.statistic.TraceLog;
import com.didi.sdk.webview.WebActivity;
import com.didi.sdk.webview.jsbridge.JavascriptBridge;

import org.json.JSONObject;

/**
 * 代扣
 */
public class SignEntranceFunction extends BaseFunction {

    /**
     * This request code is passed to schemeSignListPage. It is public so that other code can
     * compare a returned code against 101.
     */
    public static final int SIGN_REQUEST_CODE = 101;

    public SignEntranceFunction(WebActivity activity, JavascriptBridge javascriptBridge) {
        super(activity, javascriptBridge);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * If no IPaymentComponent is registered, the trace event is still logged, but nothing opens
     * and the call ends quietly.
     */
    @Override
    public JSONObject handle(JSONObject object) {
        TraceLog.addLogWithTab("h5_nodistinct_pc_paybind_ck");// 代扣入口
        IPaymentComponent iPaymentComponent = ComponentLoadUtil.getComponent(IPaymentComponent.class);
        if(iPaymentComponent != null)
            iPaymentComponent.schemeSignListPage(mActivity, SIGN_REQUEST_CODE);
        return null;
    }
    
}
