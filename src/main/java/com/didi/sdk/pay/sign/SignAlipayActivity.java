/*
 * Shows the detail screen for one signing channel and decides, on every onStart, whether to
 * refresh the bind status or to poll for the result of a sign started from this screen. The
 * signing callback set in onCreate only marks signCompleted. onStart then uses that flag to pick
 * between getSignStatus and a PollController run with the stored polling count and interval.
 * Success or failure is written back with setBindStatus, and a failure also opens the controller's
 * failure dialog.
 */
package com.didi.sdk.pay.sign;

import android.os.Bundle;

import com.didi.hotpatch.Hack;
import com.didi.sdk.pay.sign.controller.PollController;
import com.didi.sdk.pay.sign.controller.SignBankController;
import com.didi.sdk.pay.sign.model.SignResult;
import com.didi.sdk.pay.sign.model.SignStatus;
import com.didi.sdk.payment.R;
import com.didi.sdk.payment.view.browser.BrowserUtil;

public class SignAlipayActivity extends BaseSignActivity {
    /**
     * True only between a sign callback and the next onStart, which consumes it to start exactly
     * one polling run.
     */
    private boolean signCompleted = false;
    private boolean awaitingPollResult = true;

    public SignAlipayActivity() {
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
        // Returning from the rules page is not a signing event, so the flag is cleared and neither
        // a refresh nor a poll is made.
        if (mIsReturnFromIntroActivity) {
            mIsReturnFromIntroActivity = false;
        } else if (!signCompleted) {
            getSignStatus();
        } else {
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
                            mSignBankController.showSignFaildDialog("", signStatus.hintMsg, mChannel);
                            awaitingPollResult = false;
                        }
                    });
            // Reset before any poll result arrives, so a later onStart asks for the current status
            // instead of polling again.
            signCompleted = false;
        }
    }

    @Override
    void onInfoClick() {
        // Opens the rules page in the intro web screen with request code 1.
        BrowserUtil.startSingIntroWebActivity(this,
                "http://static.galileo.garmetro.com/static/tms/shield/z/apph5-card-bind/apph5-card-bind/alipay_rule.html",
                1);
    }

    @Override
    void initSubViews() {
        // Only the title is set; the card views keep whatever the base layout shows.
        mTitleBar.setTitle(getString(R.string.one_payment_sign_alipay_channel_name));
    }
}
