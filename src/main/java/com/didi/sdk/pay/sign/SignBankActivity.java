/*
 * Runs the bank-card detail screen, where the main switch starts or cancels signing and a second
 * switch also offers cancellation. Turning the main switch on shows a loading dialog, calls sign
 * on the controller and sets pollOnResume. The next onResume then polls once for the result
 * instead of refreshing. The controller's signing callback sets the same flag. A result from
 * request 136 with result code 1 clears the flag and shows a failure. Poll results set the bind
 * status, enable or disable the save button from defaultFlag, and show either a success dialog or
 * the controller's failure dialog.
 */
package com.didi.sdk.pay.sign;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.didi.hotpatch.Hack;
import com.didi.sdk.login.view.CommonDialog;
import com.didi.sdk.login.view.DialogHelper;
import com.didi.sdk.pay.sign.controller.PollController;
import com.didi.sdk.pay.sign.controller.SignBankController;
import com.didi.sdk.pay.sign.model.SignResult;
import com.didi.sdk.pay.sign.model.SignStatus;
import com.didi.sdk.pay.sign.util.SignUtil;
import com.didi.sdk.payment.R;
import com.didi.sdk.payment.view.browser.BrowserUtil;
import com.didi.sdk.util.NetUtil;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.view.SwitchBar;

/**
 * 银行卡详情页:恢复时刷新绑定状态,签约后轮询签约结果
 */
public class SignBankActivity extends BaseSignActivity {

    /**
     * The second switch shown in layout_item_one_net; it starts checked, and turning it off asks
     * to cancel signing with dialog type 2.
     */
    private SwitchBar oneNetSwitchBar;
    /**
     * Tells the next onResume to poll for a sign result once instead of loading the current
     * status.
     */
    private boolean pollOnResume = false;
    private boolean initialPollPending = true;

    public SignBankActivity() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        oneNetSwitchBar = (SwitchBar) findViewById(R.id.switch_one_net);
        oneNetSwitchBar.setChecked(true);
        oneNetSwitchBar.setOnChangedListener(new SwitchBar.OnChangedListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void OnChanged(SwitchBar switchBar, boolean checkState) {
                // With no network the switch is set back to its previous state, and no cancel
                // dialog is shown.
                if (!NetUtil.isAvailable(SignBankActivity.this)) {
                    ToastHelper.showShortInfo(SignBankActivity.this, getString(R.string.one_payment_sign_network_error));
                    setBindStatus(!checkState);// 恢复开关
                    return;
                }
                // Only unchecking has an effect; turning this switch on does nothing beyond the
                // network check.
                if (!checkState) {
                    showCancelSignDialog(2);
                }
            }
        });
        mSwitchBar.setOnChangedListener(new SwitchBar.OnChangedListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void OnChanged(SwitchBar switchBar, boolean checkState) {
                if (!NetUtil.isAvailable(SignBankActivity.this)) {
                    ToastHelper.showShortInfo(SignBankActivity.this, getString(R.string.one_payment_sign_network_error));
                    // Passing the opposite of the new state puts the switch back, for example a
                    // switch just turned on is set to unbound.
                    setBindStatus(!checkState);// 恢复开关
                    return;
                }
                if (checkState) {// 去银行卡签约
                    // The loading dialog is not cancelable, so the user cannot leave while the
                    // sign request is being sent.
                    DialogHelper.loadingDialog(SignBankActivity.this, getResources().getString(R.string.one_payment_wxSign_jumping), false, null);
                    mSignBankController.sign(mChannel);
                    // Set after calling sign so the onResume that follows the return from signing
                    // polls for the result.
                    pollOnResume = true;
                } else {// 取消银行卡签约
                    // Type 1 marks a cancel coming from the main switch, type 2 one from the
                    // second switch.
                    showCancelSignDialog(1);
                }
            }
        });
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
                // Signals a sign event from the controller in the same way as turning the main
                // switch on.
                pollOnResume = true;
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The flag is cleared before polling so any later resume falls back to a plain status
        // refresh.
        if (pollOnResume) {
            pollOnResume = false;
            initTitleBar();// 轮训状态
        } else {// 正常恢复
            getSignStatus();
        }
    }

    private void initTitleBar() {
        // With no stored result from the controller, nothing is polled and the screen keeps its
        // current state until the next resume.
        SignResult signResult = mSignBankController.getPollingParam();
        if (signResult != null) {
            // The extra argument 2 is passed to the poll controller with the stored count and
            // interval.
            mPollController = PollController.startPollingController(this, mChannel, signResult.pollingTimes, signResult.pollingFrequency,
                    2,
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
                            // A defaultFlag of 1 disables the save button, and any other value
                            // enables it; both poll outcomes apply the same rule.
                            if (signStatus.defaultFlag == 1) {
                                mBtnSave.setEnabled(false);
                            } else {
                                mBtnSave.setEnabled(true);
                            }
                            // Success is shown in a one-button dialog with a check icon, using the
                            // server's hint as the message.
                            SignUtil.showOneButtonDialog(SignBankActivity.this, CommonDialog.IconType.RIGHT, "", signStatus.hintMsg, false);
                            initialPollPending = false;
                        }

                        @Override
                        public void onFail(SignStatus signStatus) {
                            setBindStatus(false);
                            if (signStatus.defaultFlag == 1) {
                                mBtnSave.setEnabled(false);
                            } else {
                                mBtnSave.setEnabled(true);
                            }
                            // The trailing true is passed to the failure dialog, as in
                            // onActivityResult, unlike the other channel screens, which use the
                            // three-argument form.
                            mSignBankController.showSignFaildDialog("", signStatus.hintMsg, mChannel, true);
                            initialPollPending = false;
                        }
                    });
        }
    }

    @Override
    protected void setBankStatus(boolean enable) {
        super.setBankStatus(enable);
        // After the base class updates the bank status, the second switch is always checked again,
        // whatever value enable has.
        oneNetSwitchBar.setChecked(true);
    }

    @Override
    void onInfoClick() {
        // Opens the bank rules page in the intro web screen with request code 1.
        BrowserUtil.startSingIntroWebActivity(this,
                "http://static.galileo.garmetro.com/static/tms/shield/z/apph5-card-bind/apph5-card-bind/bank_rule.html",
                1);
    }

    @Override
    void initSubViews() {
        // Replaces the base layout's card background, icon and name with bank resources and makes
        // the second switch's row visible.
        findViewById(R.id.card).setBackgroundResource(R.drawable.one_payment_sign_bg_bank);
        ImageView ivCardIcon = (ImageView) findViewById(R.id.iv_icon);
        ivCardIcon.setImageResource(R.drawable.one_payment_sign_ic_bank_detail);
        TextView tvCardName = (TextView) findViewById(R.id.tv_channel);
        tvCardName.setText(R.string.one_payment_sign_bank_channel_name);
        View itemOneSign = findViewById(R.id.layout_item_one_net);
        itemOneSign.setVisibility(View.VISIBLE);
        mTitleBar.setTitle(getString(R.string.one_payment_sign_bank_title));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 136 matches the code that the bank-card methods of SignFacade pass to sign; only
        // result code 1 is handled here.
        if (requestCode == 136) {
            if (resultCode == 1) {
                // Android calls onActivityResult before onResume, so clearing the flag here makes
                // the coming resume refresh the status instead of polling a sign that already
                // failed.
                pollOnResume = false;
                mSwitchBar.setChecked(false);// 置为未签约状态
                mSignBankController.showSignFaildDialog("", getString(R.string.one_payment_sign_hint_bank_fail), mChannel, true);
            }
        }
    }
}
