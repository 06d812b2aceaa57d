/*
 * Shows a saved credit card on the shared sign-detail layout, using the card number, upper-cased
 * holder name and expiry from the SIGN_INFO extra, and keeps its binding status current. On each
 * start it does one of three things. After a return from the intro page it does nothing. Otherwise
 * it asks for the current sign status. If a signing action ran since the last start, it instead
 * polls the channel with counts from the sign controller and sets the bind state from the outcome.
 */
package com.didi.sdk.pay.sign;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.didi.sdk.pay.base.PayCommonParamsUtil;
import com.didi.sdk.pay.sign.controller.PollController;
import com.didi.sdk.pay.sign.controller.SignBankController;
import com.didi.sdk.pay.sign.model.SignInfo;
import com.didi.sdk.pay.sign.model.SignResult;
import com.didi.sdk.pay.sign.model.SignStatus;
import com.didi.sdk.payment.R;
import com.didi.sdk.payment.view.browser.BrowserUtil;
import com.didi.sdk.util.TextUtil;

public class CreditCartDetailBrazilActivity extends BrazilBaseSignActivity {

    private SignInfo signInfo;
    /**
     * Set by the signing callback and cleared in onStart, so each signing action triggers polling
     * on the next start only.
     */
    private boolean isSigning = false;

    /**
     * Cleared when polling reports either success or failure.
     */
    private boolean pollPending = true;

    private TextView cardNumberView;
    private TextView holderNameView;
    private TextView expiryDateView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        signInfo = (SignInfo)getIntent().getSerializableExtra("SIGN_INFO");
        // The callback is registered in onCreate, before any start, so a signing action marks
        // isSigning before the screen is shown again.
        mSignBankController.setSigningCallback(new SignBankController.SigningCallback(){

            @Override
            public void onSign() {
                isSigning = true;
            }
        });
        initTitleBar();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Returning from the intro page needs no refresh; the flag is reset so the next start
        // checks status again.
        if (mIsReturnFromIntroActivity) {
            mIsReturnFromIntroActivity = false;
        } else {
            if (!isSigning) {
                getSignStatus();
            } else {
                // pollingTimes and pollingFrequency from the controller set how often and how long
                // to poll. With no polling parameters nothing starts and the shown status stays as
                // it was.
                SignResult signResult = mSignBankController.getPollingParam();
                isSigning = false;
                if (signResult != null) {
                    mPollController = PollController.startPollingController(this, mChannel, signResult.pollingTimes,
                            signResult.pollingFrequency, new PollController.PollCallback() {
                                @Override
                                public void onSuccess(SignStatus result) {
                                    setBindStatus(true);
                                    pollPending = false;
                                }

                                @Override
                                public void onFail(SignStatus result) {
                                    setBindStatus(false);
                                    // A failed poll also shows the sign-failed dialog with the
                                    // hint message carried in the result.
                                    mSignBankController.showSignFaildDialog("", result.hintMsg, mChannel);
                                    pollPending = false;
                                }
                            });
                }
            }
        }
    }

    /**
     * Switches the shared layout to card mode: it shows the title row, card number, holder name
     * and expiry, and hides the channel, activity message and icon. If signInfo is null, the
     * fields keep their layout defaults.
     */
    void initTitleBar() {
        findViewById(R.id.ll_title).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_expired_date_title).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_channel).setVisibility(View.GONE);
        findViewById(R.id.tv_activity_msg).setVisibility(View.GONE);
        findViewById(R.id.iv_icon).setVisibility(View.GONE);
        cardNumberView = (TextView) findViewById(R.id.tv_card_number);
        cardNumberView.setVisibility(View.VISIBLE);
        holderNameView = (TextView) findViewById(R.id.tv_holder_name);
        holderNameView.setVisibility(View.VISIBLE);
        expiryDateView = (TextView) findViewById(R.id.tv_expired_date);
        expiryDateView.setVisibility(View.VISIBLE);
        if (signInfo != null) {
            cardNumberView.setText(signInfo.cardNo);
            if (!TextUtil.isEmpty(signInfo.holderName)) {
                // The holder name is upper-cased only when non-empty; an empty name leaves the
                // view's layout text.
                holderNameView.setText(signInfo.holderName.toUpperCase());
            }
            expiryDateView.setText(signInfo.expiryDate);
        }

        findViewById(R.id.card).setBackgroundResource(R.drawable.one_payment_sign_bg_credit_card);
        TextView textView = (TextView) findViewById(R.id.tv_channel);
        textView.setText(R.string.one_payment_sign_credit_bank_detail_channel_name);
        ((TextView) findViewById(R.id.tvPayPwd)).setText(R.string.one_payment_sign_credit_brazil_item);
        mTitleBar.setTitle(getString(R.string.one_payment_sign_credit_brazil_title));
    }

    /**
     * All card views are set in initTitleBar, so nothing more is needed here.
     */
    @Override
    void initChannelViews() {

    }

    /**
     * Opens the credit rules page in Portuguese when the locale code is exactly pt-BR, and in
     * English otherwise. The background parameter is appended after String.format so its escaped
     * '#' is not read as a format specifier.
     */
    @Override
    void openIntroPage() {
        BrowserUtil.startFusionWebActivity(this, "", ("pt-BR".equals(PayCommonParamsUtil.getInstance().getLocaleCode()) ? String.format("https://page.payment.example/pay_intl_passenger/rules_template/rules_template.html?type=credit&lang=%s-BR", "pt") : String.format("https://page.payment.example/pay_intl_passenger/rules_template/rules_template.html?type=credit&lang=%s-BR", "en")) + "&bg=%23fff", 1);
    }
}
