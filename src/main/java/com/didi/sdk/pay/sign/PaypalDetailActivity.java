/*
 * Shows the PayPal binding on the shared sign-detail layout, with PayPal background, icon and
 * texts. It requests the current sign status as soon as it is created. It opens the PayPal rules
 * page in Portuguese for the pt-BR locale and in English otherwise.
 */
package com.didi.sdk.pay.sign;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.sdk.pay.base.PayCommonParamsUtil;
import com.didi.sdk.payment.R;
import com.didi.sdk.payment.view.browser.BrowserUtil;

public class PaypalDetailActivity extends BrazilBaseSignActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSignStatus();
    }

    @Override
    void initChannelViews() {
        findViewById(R.id.card).setBackgroundResource(R.drawable.one_payment_sign_bg_paypal_corners);
        ((ImageView)findViewById(R.id.iv_icon)).setImageResource(R.drawable.one_payment_pay_sign_ic_paypal_detail);
        TextView textView = (TextView) findViewById(R.id.tv_channel);
        textView.setText(getString(R.string.one_payment_sign_paypal_detail_subtitle));
        ((TextView) findViewById(R.id.tvPayPwd)).setText(R.string.one_payment_sign_paypal_title);
        mTitleBar.setTitle(getString(R.string.one_payment_sign_paypal_detail_channel_name));
    }

    @Override
    void openIntroPage() {
        // The background parameter is appended after String.format so its escaped '#' is not taken
        // as a format specifier.
        BrowserUtil.startFusionWebActivity(this, "", ("pt-BR".equals(PayCommonParamsUtil.getInstance().getLocaleCode()) ? String.format("https://page.payment.example/pay_intl_passenger/rules_template/rules_template.html?type=paypal&lang=%s-BR", "pt") : String.format("https://page.payment.example/pay_intl_passenger/rules_template/rules_template.html?type=paypal&lang=%s-BR", "en")) + "&bg=%23fff", 1);
    }
}
