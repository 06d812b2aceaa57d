/*
 * Web page activity that turns off WebView caching and exposes a bridge function named
 * "rearUseCarReasonBack". When the page calls that function, the activity finishes with
 * `RESULT_OK`. The back key finishes without setting a result, so the caller sees Android's
 * default `RESULT_CANCELED`.
 */
package com.didi.unifiedPay.component.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebSettings;

import com.didi.hotpatch.Hack;
import com.didi.sdk.fusionbridge.module.FusionBridgeModule;
import com.didi.sdk.webview.WebActivity;

import org.json.JSONObject;

public class RearEnterprisePayWebActivity extends WebActivity {


    private Context activity;
    /**
     * Stays null if the base activity provides no bridge, and then no back function is registered.
     */
    private FusionBridgeModule fusionBridge;

    public RearEnterprisePayWebActivity() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before `registerBackFunction`, because it fills `fusionBridge`.
        initWebView();
        activity = this;
        registerBackFunction();
    }

    private void initWebView() {
        // WebView设置缓存模式
        if (getWebView() != null) {
            getWebView().getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            getWebView().getSettings().setAppCacheEnabled(false);
        }
        fusionBridge = getFusionBridge();
    }
    /**
     * Finishes directly. The result is `RESULT_OK` only if `finishWithResult` set it first.
     */
    @Override
    public void onBackPressed() {
        finish();
    }


    private void registerBackFunction() {
        if (fusionBridge != null) {
            fusionBridge.addFunction("rearUseCarReasonBack", new FusionBridgeModule.Function() {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable e) {}
                    }
                }

                @Override
                public JSONObject execute(JSONObject params) {
                    finishWithResult();
                    return null;
                }
            });
        }
    }

    /**
     * Sets an empty `RESULT_OK` intent and then reuses `onBackPressed` to finish.
     */
    private void finishWithResult() {
        Intent intent = new Intent();
        setResult(RESULT_OK, intent);
        onBackPressed();
    }

}
