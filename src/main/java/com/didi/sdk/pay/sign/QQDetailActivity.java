/*
 * Shows the detail screen for one signing channel and decides, each time the screen becomes
 * visible, whether to refresh the bind status or to poll for a sign result. The signing callback
 * registered in onCreate only sets signCompleted. onStart reads that flag and either calls
 * getSignStatus or starts a PollController with the polling count and interval from the
 * controller's stored result. The poll outcome reaches the base class through setBindStatus, and a
 * failure also shows the controller's failure dialog.
 */
package com.didi.sdk.pay.sign;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.hotpatch.Hack;
import com.didi.sdk.pay.sign.controller.PollController;
import com.didi.sdk.pay.sign.controller.SignBankController;
import com.didi.sdk.pay.sign.model.SignResult;
import com.didi.sdk.pay.sign.model.SignStatus;
import com.didi.sdk.payment.R;
import com.didi.sdk.payment.view.browser.BrowserUtil;

/**
 * qq钱包详情页
 */
public class QQDetailActivity extends BaseSignActivity {
    /**
     * Set by the signing callback and cleared as soon as polling starts, so only the first onStart
     * after a sign polls and later starts refresh the status again.
     */
    private boolean signCompleted = false;
    private boolean awaitingPollResult = true;

    public QQDetailActivity() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mSignBankController.setSigningCallback(new SignBankController.SigningCallback() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onSign() {
                signCompleted = true;
            }
        });
    }

    @Override
    public void onStart() {
        super.onStart();
        // Coming back from the intro page does not change the signing state, so the flag is
        // consumed and no request is made.
        if (mIsReturnFromIntroActivity) {
            mIsReturnFromIntroActivity = false;
        } else if (!signCompleted) {
            getSignStatus();
        } else {
            // The poll count and interval come from the result the controller stored during
            // signing, not from values held by this activity.
            SignResult signResult = mSignBankController.getPollingParam();
            mPollController = PollController.startPollingController(this, mChannel, signResult.pollingTimes, signResult.pollingFrequency,
                    new PollController.PollCallback() {
                        {
                            if (Boolean.FALSE) {
                                try {
                                    System.out.println(Hack.class);
                                } catch (Throwable e) {}
                            }
                        }

                        @Override
                        public void onSuccess(SignStatus signStatus) {
                            setBindStatus(true);
                            awaitingPollResult = false;
                        }

                        @Override
                        public void onFail(SignStatus signStatus) {
                            setBindStatus(false);
                            // The dialog gets an empty title, the server's hint as its message,
                            // and the current channel.
                            mSignBankController.showSignFaildDialog("", signStatus.hintMsg, mChannel);
                            awaitingPollResult = false;
                        }
                    });
            // Cleared here rather than in the poll callbacks, so a restart while polling is still
            // running takes the getSignStatus branch instead of starting a second poll.
            signCompleted = false;
        }
    }

    @Override
    void onInfoClick() {
        // Opens this channel's rules page in the intro web screen with request code 1.
        BrowserUtil.startSingIntroWebActivity(this,
                "http://webapp.didistatic.com/static/webapp/shield/z/apph5-card-bind/apph5-card-bind/qq_rule.html", 1);
    }

    @Override
    void initSubViews() {
        // Replaces the base layout's card background, icon and channel name with this channel's
        // own resources, then sets the title.
        findViewById(R.id.card).setBackgroundResource(R.drawable.one_payment_sign_bg_qq);
        ImageView ivCardIcon = (ImageView) findViewById(R.id.iv_icon);
        ivCardIcon.setImageResource(R.drawable.one_payment_pay_sign_ic_qq_detail);
        TextView tvCardName = (TextView) findViewById(R.id.tv_channel);
        tvCardName.setText(getString(R.string.one_payment_sign_qq_detail_subtitle));
        mTitleBar.setTitle(getString(R.string.one_payment_sign_qq_detail_channel_name));
    }
}
