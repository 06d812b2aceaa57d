/*
 * Web page activity that loads its content without the WebView cache and can open the credit-card
 * binding flow. jumpToBindCardPage starts that flow under request code 1, and onActivityResult
 * matches the same code. On a successful result it returns RESULT_OK with a boolean extra to its
 * own caller and closes.
 */
package com.garmetro.guarana.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.webkit.WebSettings;

import com.didi.hotpatch.Hack;
import com.didi.onecar.component.guaformpayment.pay.DidiPayLauncher;
import com.didi.sdk.payment.DidiCreditCardData;
import com.didi.sdk.webview.WebActivity;

public class CPFAuthWebActivity extends WebActivity {

    /**
     * Links the card-binding launch to its result in onActivityResult.
     */
    private static final int REQUEST_CODE_SIGN_CREDIT_CARD = 1;

    public CPFAuthWebActivity() {
        // hotpatch class reference, never executed
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getWebView can be null here, so the settings are changed only when a view exists; with
        // no cache and no app cache, each page load goes to the network.
        if (null != getWebView()) {
            getWebView().getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
            getWebView().getSettings().setAppCacheEnabled(false);
        }
    }

    @SuppressWarnings("unused")
    public void jumpToBindCardPage() {
        // The 8 is passed unchanged as the launcher's second argument.
        DidiPayLauncher.payWithCreditCard(this, 8, REQUEST_CODE_SIGN_CREDIT_CARD);
    }

    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_SIGN_CREDIT_CARD:
                // A cancel, missing data, missing result or any code other than 1 leaves the
                // activity open with no result set.
                if (resultCode == Activity.RESULT_OK && data != null) {
                    DidiCreditCardData.Result result = (DidiCreditCardData.Result) data.getSerializableExtra("payResult");
                    if (result != null && result.code == 1) {
                        Intent resultIntent = new Intent();
                        resultIntent.putExtra("intent_key_sign_credit_card", true);
                        setResult(Activity.RESULT_OK, resultIntent);
                        finish();
                    }
                }
                break;
        }
    }
}
