/*
 * Credit-card detail screen built on BaseSignActivity. It fills card number, holder name and
 * expiry date from a SignInfo passed in the "SIGN_INFO" Intent extra, and toggles the
 * card-specific views on. A signing callback on the inherited SignBankController sets mIsSigning.
 * The next onStart then starts a PollController with that controller's polling parameters instead
 * of fetching the status. Poll results set the bind status and clear mPendingPoll, and mIsSigning
 * is reset so later starts fetch the status again.
 */
package com.didi.sdk.pay.sign;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.didi.sdk.pay.sign.controller.PollController;
import com.didi.sdk.pay.sign.controller.SignBankController;
import com.didi.sdk.pay.sign.model.SignInfo;
import com.didi.sdk.pay.sign.model.SignResult;
import com.didi.sdk.pay.sign.model.SignStatus;
import com.didi.sdk.payment.R;
import com.didi.sdk.payment.view.browser.BrowserUtil;
import com.didi.sdk.util.TextUtil;

public class CreditCardDetailActivity extends BaseSignActivity {

    private TextView mTvCardNumber;
    private TextView mTvHolderName;
    private TextView mTvExpiredDate;

    private SignInfo mSignInfo;
    /**
     * Set by the controller's signing callback and consumed once by the next onStart.
     */
    private boolean mIsSigning = false;
    //轮询是否仍未结束,收到轮询结果后为false
    private boolean mPendingPoll = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Read before initTitleBar, which fills the card views from it. If the extra is missing,
        // the card views are left as laid out.
        mSignInfo = (SignInfo) getIntent().getSerializableExtra("SIGN_INFO");
        mSignBankController.setSigningCallback(new SignBankController.SigningCallback() {

            @Override
            public void onSign() {
                mIsSigning = true;
            }
        });

        initTitleBar();
    }

    /**
     * Runs on every return to the screen. The intro-page return only clears its flag, a pending
     * sign starts polling, and any other start refreshes the status.
     */
    @Override
    public void onStart() {
        super.onStart();
        if (mIsReturnFromIntroActivity) {
            //如果是从介绍页面返回则什么都不做
            mIsReturnFromIntroActivity = false;
        } else {
            if (!mIsSigning) {
                getSignStatus();
            } else {
                SignResult signResult = mSignBankController.getPollingParam();
                // The poll count and interval come from the SignResult kept by the controller. The
                // returned PollController is stored in the inherited field.
                mPollController = PollController.startPollingController(
                        this,
                        mChannel,
                        signResult.pollingTimes,
                        signResult.pollingFrequency,
                        new PollController.PollCallback() {

                            @Override
                            public void onSuccess(SignStatus status) {
                                setBindStatus(true);
                                mPendingPoll = false;
                            }

                            @Override
                            public void onFail(SignStatus status) {
                                setBindStatus(false);
                                // On failure the switch is turned off and the controller shows a
                                // sign-failed dialog with the status hint and an empty title.
                                mSignBankController.showSignFaildDialog("", status.hintMsg, mChannel);
                                mPendingPoll = false;
                            }
                        }
                );
                // Cleared right after polling starts, so the next onStart goes back to
                // getSignStatus rather than polling again.
                mIsSigning = false;
            }
        }
    }

    @Override
    void onInfoClick() {
        // Opens the rules web page with request code 1.
        BrowserUtil.startSingIntroWebActivity(this, "http://static.payment.example/static/tms/shield/z/apph5-card-bind/apph5-card-bind/guoji_rule.html", 1);
    }


    /**
     * Switches the shared layout into card mode: card icon, title and expiry label are shown,
     * while channel text, activity message and icon are hidden. The holder name is upper-cased
     * only when non-empty.
     */
    void initTitleBar() {
        findViewById(R.id.iv_credit_card_icon).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_credit_card_title).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_expired_date_title).setVisibility(View.VISIBLE);
        findViewById(R.id.tv_channel).setVisibility(View.GONE);

        findViewById(R.id.tv_activity_msg).setVisibility(View.GONE);
        findViewById(R.id.iv_icon).setVisibility(View.GONE);

        mTvCardNumber = (TextView) findViewById(R.id.tv_card_number);
        mTvCardNumber.setVisibility(View.VISIBLE);
        mTvHolderName = (TextView) findViewById(R.id.tv_holder_name);
        mTvHolderName.setVisibility(View.VISIBLE);
        mTvExpiredDate = (TextView) findViewById(R.id.tv_expired_date);
        mTvExpiredDate.setVisibility(View.VISIBLE);

        if (mSignInfo != null) {
            mTvCardNumber.setText(mSignInfo.cardNo);
            if (!TextUtil.isEmpty(mSignInfo.holderName)) {
                mTvHolderName.setText(mSignInfo.holderName.toUpperCase());
            }
            mTvExpiredDate.setText(mSignInfo.expiryDate);
        }

        // tv_channel gets its text even though it was hidden above; the same string also becomes
        // the title bar text.
        findViewById(R.id.card).setBackgroundResource(R.drawable.one_payment_sign_bg_credit_card);
        ((TextView)findViewById(R.id.tv_channel)).setText(R.string.one_payment_sign_credit_bank_detail_channel_name);
        ((TextView) findViewById(R.id.tvPayPwd)).setText(R.string.one_payment_pay_credit_card_title);
        mTitleBar.setTitle(getString(R.string.one_payment_sign_credit_bank_detail_channel_name));
    }



    @Override
    void initSubViews() {

    }
}
