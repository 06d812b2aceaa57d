/*
 * Shows the WeChat signing screen on top of the base sign activity and tracks whether the user has
 * entered the signing flow, so the result can be polled from the server on return. onCreate
 * registers a signing callback that raises the signed flag, then registers a WeChat pay callback.
 * onResume picks one of three paths: skip once after the intro page, poll after signing, or
 * otherwise refresh the status. Polling uses parameters from the sign controller, and a failed
 * poll also shows a failure dialog.
 */
package com.didi.sdk.pay.sign;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.hotpatch.Hack;
import com.didi.sdk.log.Logger;
import com.didi.sdk.pay.DIDIPay;
import com.didi.sdk.pay.sign.controller.PollController;
import com.didi.sdk.pay.sign.controller.SignBankController;
import com.didi.sdk.pay.sign.model.SignResult;
import com.didi.sdk.pay.sign.model.SignStatus;
import com.didi.sdk.payment.R;
import com.didi.sdk.payment.view.browser.BrowserUtil;

public class SignWechatActivity extends BaseSignActivity {
    /**
     * Set by the controller's signing callback, read and cleared in onResume, and also cleared
     * when a WeChat pay succeeds.
     */
    private boolean signed;

    public SignWechatActivity() {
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
                SignWechatActivity.this.signed = true;
            }
        });
        this.setPayListener();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Coming back from the intro page consumes the flag once, so the next resume queries the
        // status again.
        if(this.mIsReturnFromIntroActivity) {
            this.mIsReturnFromIntroActivity = false;
        } else if(this.signed) {
            // Returning from the signing flow: poll the server for the result
            this.signed = false;
            // Bind status is reset to false first, and the poll callbacks later set it to true or
            // false depending on the outcome.
            this.setBindStatus(false);
            this.initTitleBar();
        } else {
            // Neither flag is set, so the current status is fetched instead of starting a poll.
            this.getSignStatus();
        }

    }

    private void initTitleBar() {
        // When the controller has no polling parameters, no poll runs and the bind status keeps
        // its last value.
        SignResult pollingParam = this.mSignBankController.getPollingParam();
        if(pollingParam != null) {
            // The poll's attempt count and interval come from the SignResult, and the new
            // controller is kept in mPollController.
            this.mPollController = PollController.startPollingController(this, this.mChannel, pollingParam.pollingTimes, pollingParam.pollingFrequency, new PollController.PollCallback() {
                {
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable e) {}
                    }
                }

                @Override
                public void onSuccess(SignStatus signStatus) {
                    SignWechatActivity.this.setBindStatus(true);
                }

                @Override
                public void onFail(SignStatus signStatus) {
                    SignWechatActivity.this.setBindStatus(false);
                    // An empty title is passed, and the message shown is the hint carried by the
                    // failed status.
                    SignWechatActivity.this.mSignBankController.showSignFaildDialog("", signStatus.hintMsg, SignWechatActivity.this.mChannel);
                }
            });
        }

    }

    @Override
    void onInfoClick() {
        // Opens the WeChat rule page with request code 1.
        BrowserUtil.startSingIntroWebActivity(this, "http://static.example/static/tms/shield/z/apph5-card-bind/apph5-card-bind/weixin_rule.html", 1);
    }

    @Override
    void initSubViews() {
        // Only the card visuals and the title are WeChat-specific; the layout comes from the base
        // activity.
        this.findViewById(R.id.card).setBackgroundResource(R.drawable.one_payment_sign_bg_wechat);
        ((ImageView)this.findViewById(R.id.iv_icon)).setImageResource(R.drawable.one_payment_sign_ic_wechat_detail);
        ((TextView)this.findViewById(R.id.tv_channel)).setText(R.string.one_payment_sign_wechat_channel_name);
        this.mTitleBar.setTitle(this.getString(R.string.one_payment_sign_wechat_title));
    }

    public void setPayListener() {
        DIDIPay.getInstance().registerWXPayCallback("", new DIDIPay.PayCallback() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onSuccess() {
                // Clearing signed before polling means a later onResume calls getSignStatus
                // instead of starting a second poll.
                SignWechatActivity.this.signed = false;
                SignWechatActivity.this.initTitleBar();
            }

            @Override
            public void onFail(int type, String msg) {
                // A pay failure is only logged, and the bind status is left unchanged.
                Logger.d("payListener 支付出错 " + msg + " " + type);
            }
        });
    }
}
