/*
 * Hosts the screen where a user turns a payment channel's agreement on or off with a switch, and
 * where a signed channel can be made the default. onCreate reads a channel code and a message from
 * the launching intent, builds the store and bank controller, then wires the switch, title bar and
 * info row; subclasses add their own views through initSubViews and handle the info row through
 * onInfoClick. Turning the switch on passes signing to SignBankController, while turning it off
 * goes through a confirmation dialog into cancelSign. The store callback from cancelSign reaches
 * onCancelSuccess or onCancelFailure, and on failure a retry dialog repeats the last cancellation.
 * getSignStatus and setDefaultPayChannel read or change server state through SignStore behind a
 * loading dialog that their callbacks remove, and setBindStatus keeps the switch, save button and
 * item description in step for a bound or unbound state.
 */
package com.didi.sdk.pay.sign;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.sdk.login.view.DialogHelper;
import com.didi.sdk.pay.sign.controller.PollController;
import com.didi.sdk.pay.sign.controller.SignAgentController;
import com.didi.sdk.pay.sign.controller.SignBankController;
import com.didi.sdk.pay.sign.model.SignCancelResult;
import com.didi.sdk.pay.sign.model.SignInfo;
import com.didi.sdk.pay.sign.model.SignStatus;
import com.didi.sdk.pay.sign.store.SignStore;
import com.didi.sdk.pay.sign.util.SignUtil;
import com.didi.sdk.payment.R;
import com.didi.sdk.util.NetUtil;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.view.SwitchBar;
import com.didi.sdk.view.dialog.AlertController;
import com.didi.sdk.view.dialog.AlertDialogFragment;
import com.didi.sdk.view.titlebar.CommonTitleBar;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;

public abstract class BaseSignActivity extends FragmentActivity {

    /**
     * Public action types that callers pass into showCancelSignDialog(int) and cancelSign; 1 or 2
     * also replace the channel's dialog title.
     */
    public static final int ACTION_TYPE_CANCEL_SIGN = 1;
    public static final int ACTION_TYPE_CANCEL_CARD = 2;
    public static final String LANGUAGE_PT = "pt-BR";
    /**
     * Shares the value 1 with ACTION_TYPE_CANCEL_SIGN, so every branch testing for
     * ACTION_TYPE_SIGN also takes ACTION_TYPE_CANCEL_SIGN and sends it down the bind-status path
     * instead of the bank-status path.
     */
    private static final int ACTION_TYPE_SIGN = 1;
    private static final int ACTION_TYPE_NONE = 0;
    /**
     * Read once in onCreate and 0 when the intent has no "channel" extra; with 0, no channel
     * branch in showCancelSignDialog, setBindStatus or getSignStatus matches.
     */
    protected int mChannel;
    protected SignBankController mSignBankController;
    protected SignStore mSignStore;
    protected PollController mPollController;
    protected Button mBtnSave;
    protected CommonTitleBar mTitleBar;
    protected SwitchBar mSwitchBar;
    /**
     * Set true only by onActivityResult and never read in this class, so it exists for subclasses.
     */
    protected boolean mIsReturnFromIntroActivity = false;
    /**
     * Never assigned here; the retry dialog dismisses it only when a subclass has set it.
     */
    protected DialogHelper mDialogHelper = null;
    /**
     * One field is reused by every dialog this class creates, so each new dialog overwrites the
     * reference and later dismiss calls reach only the most recent one.
     */
    private AlertDialogFragment mDialogFragment;
    private TextView mActivityMsgView;
    private String mActivityMsg;
    private RelativeLayout mItemLayout;
    /**
     * Remembers the action type of the latest cancelSign call so the retry dialog can resend the
     * same kind of cancellation.
     */
    private int mCancelActionType = ACTION_TYPE_NONE;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_payment_activity_sign_item);
        mChannel = getIntent().getIntExtra("channel", 0);
        // May be null when the extra is absent; it is passed to the message view unchanged.
        mActivityMsg = getIntent().getStringExtra("activity_msg");
        // Store and controller must exist before initViews, because the switch listener wired
        // there uses the bank controller and later callbacks use the store.
        mSignStore = new SignStore(this);
        mSignBankController = new SignBankController(this,
                new SignBankController.RefreshUICallback() {
                    @Override
                    public void onBindSucess(int channel) {

                    }

                    @Override
                    public void onBindFail(int channel) {

                    }
                });

        initViews(mChannel);
        initInfoClickListener();
    }

    private void initViews(final int channel) {
        initTitleBar();

        mSwitchBar = (SwitchBar) findViewById(R.id.btnPayNoPwd);
        mSwitchBar.setOnChangedListener(new SwitchBar.OnChangedListener() {
            @Override
            public void OnChanged(SwitchBar v, boolean checkState) {
                // Offline, the switch is flipped back to its state before the tap, e.g. turning it
                // on while offline calls setBindStatus(false).
                if (!NetUtil.isAvailable(BaseSignActivity.this)) {
                    ToastHelper.showShortInfo(BaseSignActivity.this, BaseSignActivity.this
                            .getString(R.string.one_payment_sign_network_error));
                    setBindStatus(!checkState);
                } else if (checkState) {// 签约
                    DialogHelper.loadingDialog(BaseSignActivity.this, getResources().getString
                            (R.string
                            .one_payment_sign_jump), false, null);
                    mSignBankController.sign(channel);
                } else {// 解约
                    // Turning off does not unbind yet; it asks for confirmation, and declining
                    // restores the switch.
                    showCancelSignDialog();
                }
            }
        });

        mBtnSave = (Button) findViewById(R.id.btn_save_default);
        mItemLayout = (RelativeLayout) findViewById(R.id.layout_item);
        mActivityMsgView = (TextView) findViewById(R.id.tv_activity_msg);
        mActivityMsgView.setText(mActivityMsg);

        // Runs after every base view is found, so a subclass's initSubViews can use mBtnSave,
        // mSwitchBar and mTitleBar.
        initSubViews();
    }

    /**
     * Package-private hook each subclass must implement for its extra views; reached once from
     * onCreate through initViews.
     */
    abstract void initSubViews();

    /**
     * Form used when the switch is turned off; offline it puts the switch back on with
     * setBindStatus(true) and shows no dialog.
     */
    protected void showCancelSignDialog() {
        if (!NetUtil.isAvailable(this)) {
            ToastHelper.showShortInfo(this, getString(R.string.one_payment_sign_network_error));
            setBindStatus(true);
        } else {
            showCancelSignDialog(ACTION_TYPE_NONE);
        }
    }

    protected void showCancelSignDialog(int actionType) {
        // Stays empty for a channel outside the five listed unless the action type replaces it.
        String title = "";

        if (mChannel == 134) {
            title = getResources().getString(R.string
                    .one_payment_alipay_agent_binded_confirm_title);
        } else if (mChannel == 133) {
            title = getResources().getString(R.string.one_payment_wxagent_binded_confirm_title);
        } else if (mChannel == 144) {
            title = getResources().getString(R.string
                    .one_payment_qq_binded_confirm_title);
        } else if (mChannel == 150) {
            title = getResources().getString(R.string
                    .one_payment_credit_card_binded_confirm_title);
        } else if (mChannel == 152) {
            title = getResources().getString(R.string
                    .one_payment_paypal_binded_confirm_title);
        }

        // The action type wins over the channel: channel 150 with ACTION_TYPE_CANCEL_CARD (2)
        // shows the bank card cancel string, not the channel's title.
        if (actionType == ACTION_TYPE_CANCEL_SIGN) {
            title = getResources().getString(R.string.one_payment_sign_bank_sign_cancel);
        } else if (actionType == ACTION_TYPE_CANCEL_CARD) {
            title = getResources().getString(R.string.one_payment_sign_bank_card_cancel);
        }

        showCancelConfirmDialog(title, actionType);
    }

    /**
     * The confirmation cannot be cancelled, so the user must pick yes or no; both buttons close it
     * through mDialogFragment.
     */
    private void showCancelConfirmDialog(String title, final int actionType) {
        mDialogFragment = new AlertDialogFragment.Builder(this)
                .setDefaultButtonTxtColor(R.color.one_payment_guarana_blue)
                .setIcon(AlertController.IconType.INFO)
                .setMessage(title)
                .setCancelable(false)
                .setPositiveButtonDefault()
                .setPositiveButton(R.string.one_payment_wxagent_binded_confirm_yes,
                        new AlertDialogFragment.OnClickListener() {
                            @Override
                            public void onClick(AlertDialogFragment dialog, View v) {
                                if (mDialogFragment != null) {
                                    mDialogFragment.dismiss();
                                }
                                // Yes starts the cancellation with isRetry true behind a loading
                                // dialog, which onCancelSuccess or onCancelFailure removes.
                                DialogHelper.loadingDialog(BaseSignActivity.this,
                                        getResources().getString(R
                                                .string.one_payment_driver_info_loading_txt),
                                        false, null);
                                cancelSign(actionType, true);
                            }
                        })
                .setNegativeButton(R.string.one_payment_wxagent_binded_confirm_no,
                        new AlertDialogFragment.OnClickListener() {
                            @Override
                            public void onClick(AlertDialogFragment dialog, View v) {
                                if (mDialogFragment != null) {
                                    mDialogFragment.dismiss();
                                }
                                // No restores the state from before the switch was turned off:
                                // bind status for 0 and 1, bank status for other types such as
                                // ACTION_TYPE_CANCEL_CARD.
                                if (actionType == ACTION_TYPE_NONE
                                        || actionType == ACTION_TYPE_SIGN) {
                                    setBindStatus(true);
                                } else {
                                    setBankStatus(true);
                                }
                            }
                        })
                .create();
        mDialogFragment.show(getSupportFragmentManager(),
                "tag");
    }

    /**
     * Empty here; every cancel path calls it for action types other than 0 and 1, so a subclass
     * can override it to show that state.
     */
    protected void setBankStatus(boolean isSign) {

    }

    /**
     * Resends with ACTION_TYPE_NONE and isRetry false, whatever the first attempt carried.
     */
    protected void cancelSign() {
        cancelSign(ACTION_TYPE_NONE, false);
    }

    /**
     * Stores the action type before the request so a later retry resends it; the store call passes
     * mChannel, a null second argument and actionType, and routes the reply to the success or
     * failure handler.
     */
    protected void cancelSign(final int actionType, final boolean isRetry) {
        mCancelActionType = actionType;
        mSignStore.cancelWxAgentBind(mChannel, null, actionType, new RpcService.Callback<SignCancelResult>() {
            @Override
            public void onSuccess(SignCancelResult result) {
                handleCancelResult(result);
            }

            private void handleCancelResult(SignCancelResult result) {
                onCancelSuccess(result, actionType, isRetry);
            }

            @Override
            public void onFailure(IOException e) {
                // A transport failure removes the loading dialog and shows the retry dialog
                // through onCancelFailure.
                onCancelFailure(actionType);
                handleCancelRetryFlag(isRetry);
                handleCancelRetry(actionType, isRetry);
            }
        });
    }

    /**
     * Shorthand that treats the failure as ACTION_TYPE_NONE.
     */
    protected void onCancelFailure() {
        onCancelFailure(ACTION_TYPE_NONE);
    }

    /**
     * Example: actionType 2 restores the bank state and shows the cancel-sign-fail message, while
     * 0 or 1 turn the switch back on with the release-fail message; both offer a retry.
     */
    protected void onCancelFailure(int actionType) {
        DialogHelper.removeLoadingDialog();
        if (actionType == ACTION_TYPE_NONE || actionType == ACTION_TYPE_SIGN) {
            setBindStatus(true);
            showRetryDialog(null,
                    getResources().getString(R.string.one_payment_wxagent_release_fail));
        } else {
            setBankStatus(true);
            showRetryDialog(null,
                    getString(R.string.one_payment_pay_cancel_sign_fail));
        }
    }

    /**
     * Needs a non-null result; errNo 0 is the only success and is the only case that turns the
     * switch off.
     */
    protected void onCancelSuccess(SignCancelResult result, int actionType, boolean isRetry) {
        DialogHelper.removeLoadingDialog();

        if (result.errNo == 0) {
            setBindStatus(false);
            // The success dialog's last argument is false only for ACTION_TYPE_CANCEL_SIGN and
            // true for every other action type.
            if (actionType == ACTION_TYPE_CANCEL_SIGN) {
                SignUtil.showOneButtonDialogBrazil(this, AlertController.IconType.RIGHT,
                        null, result.hingMsg, false);
            } else {
                SignUtil.showOneButtonDialogBrazil(this, AlertController.IconType.RIGHT,
                        null, result.hingMsg, true);
            }
        } else if (result.errNo == 10601) {
            setBindStatus(true);
            showErrorDialog(result.hingMsg);
            handleCancelRetryFlag(isRetry);
            handleCancelRetry(actionType, isRetry);
        } else if (result.errNo == 1020) {
            setBindStatus(true);
            showErrorDialog(result.hingMsg);
            handleCancelRetryFlag(isRetry);
            handleCancelRetry(actionType, isRetry);
        } else if (result.errNo == 10403) {
            setBindStatus(true);
            showErrorDialog(result.hingMsg);
            handleCancelRetryFlag(isRetry);
            handleCancelRetry(actionType, isRetry);
        } else {
            setBindStatus(true);
            showRetryDialog(null, result.hingMsg);
            handleCancelRetryFlag(isRetry);
            handleCancelRetry(actionType, isRetry);
        }

    }

    /**
     * One-button INFO dialog with no title, for server errors that are not offered a retry.
     */
    private void showErrorDialog(String hingMsg) {
        SignUtil.showOneButtonDialogBrazil(this, AlertController.IconType.INFO,
                null, hingMsg, false);
    }

    private void handleCancelRetry(int actionType, boolean isRetry) {

    }

    private void handleCancelRetryFlag(boolean isRetry) {
    }

    /**
     * True shows the save button and checks the switch; false makes the button INVISIBLE, so it
     * keeps its space, and unchecks the switch. The description changes only for the five listed
     * channels; others, including 136, keep the previous description.
     */
    protected void setBindStatus(boolean status) {
        if (status) {
            mBtnSave.setVisibility(View.VISIBLE);
            mSwitchBar.setChecked(true);
            if (mChannel == 134) {
                mItemLayout.setContentDescription(getString(R
                        .string.one_payment_alipay_sign_status_open));
            } else if (mChannel == 133) {
                mItemLayout.setContentDescription(getString(R
                        .string.one_payment_wechat_sign_open));
            } else if (mChannel == 144) {
                mItemLayout.setContentDescription(getString(R
                        .string.one_payment_qq_sign_open));
            } else if (mChannel == 150) {
                mItemLayout.setContentDescription(getString(R
                        .string.one_payment_credit_card_sign_open));
            } else if (mChannel == 152) {
                mItemLayout.setContentDescription(getString(R
                        .string.one_payment_sign_paypal_open));
            }
        } else {
            mBtnSave.setVisibility(View.INVISIBLE);
            mSwitchBar.setChecked(false);
            if (mChannel == 134) {
                mItemLayout.setContentDescription(getString(R
                        .string.one_payment_alipay_sign_status_close));
            } else if (mChannel == 133) {
                mItemLayout.setContentDescription(getString(R
                        .string.one_payment_wechat_sign_close));
            } else if (mChannel == 144) {
                mItemLayout.setContentDescription(getString(R
                        .string.one_payment_qq_sign_close));
            } else if (mChannel == 150) {
                mItemLayout.setContentDescription(getString(R
                        .string.one_payment_credit_card_sign_close));
            } else if (mChannel == 152) {
                mItemLayout.setContentDescription(getString(R
                        .string.one_payment_sign_paypal_close));
            }
        }
    }

    /**
     * Retry dismisses both dialogs, shows loading and resends with mCancelActionType and isRetry
     * false; close only dismisses both dialogs.
     */
    private void showRetryDialog(String title, String subTitle) {
        mDialogFragment = new AlertDialogFragment.Builder(this)
                .setDefaultButtonTxtColor(R.color.one_payment_guarana_blue)
                .setTitle(title)
                .setMessage(subTitle)
                .setPositiveButton(R.string.one_payment_wxagent_binded_fail_retry,
                        new AlertDialogFragment.OnClickListener() {
                            @Override
                            public void onClick(AlertDialogFragment dialog, View v) {
                                if (mDialogFragment != null) {
                                    mDialogFragment.dismiss();
                                }
                                if (mDialogHelper != null) {
                                    mDialogHelper.dismiss();
                                }
                                DialogHelper.loadingDialog(BaseSignActivity.this, getResources()
                                        .getString(R.string.one_payment_driver_info_loading_txt),
                                        false, null);

                                cancelSign(mCancelActionType, false);
                            }
                        })
                .setNegativeButton(R.string.one_payment_pay_close_txt, new
                        AlertDialogFragment.OnClickListener() {
                            @Override
                            public void onClick(AlertDialogFragment dialog, View v) {
                                if (mDialogFragment != null) {
                                    mDialogFragment.dismiss();
                                }
                                if (mDialogHelper != null) {
                                    mDialogHelper.dismiss();
                                }
                            }
                        })
                .create();
        mDialogFragment.show(getSupportFragmentManager(),
                "tag");
    }

    /**
     * The back arrow finishes the activity, and the title starts blank with the right area hidden;
     * subclasses can change it through the protected mTitleBar.
     */
    private void initTitleBar() {
        mTitleBar = (CommonTitleBar) findViewById(R.id.title_bar);
        mTitleBar.setLeftImage(R.drawable.common_title_bar_btn_back_selector, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleBar.setTitle("");
        mTitleBar.setRightVisible(View.INVISIBLE);
    }

    /**
     * Offline, only a toast is shown and the views keep their current state.
     */
    protected void getSignStatus() {
        if (!NetUtil.isAvailable(this)) {
            ToastHelper.showShortInfo(this, getString(R.string.one_payment_sign_network_error));
        } else {
            DialogHelper.loadingDialog(BaseSignActivity.this, getResources().getString(R
                    .string.one_payment_driver_info_loading_txt), false, null);

            mSignStore.getWxAgentStatus(new RpcService.Callback<SignStatus>() {
                @Override
                public void onSuccess(SignStatus status) {
                    handleStatus(status);
                }

                private void handleStatus(SignStatus status) {
                    DialogHelper.removeLoadingDialog();
                    // A nonzero errNo prompts login only for 1011 or 101; any other error code
                    // just closes the loading dialog.
                    if (status.errNo != 0) {
                        if (status.errNo == 1011 || status.errNo == 101) {
                            SignUtil.promptLoginDialog(
                                    BaseSignActivity.this,
                                    status.errMsg);
                        }
                    } else {
                        // Shared agent data is updated before the per-channel entry is applied,
                        // even for a channel that matches no case below.
                        SignAgentController.getInstance().updatePaytypeAgentData(status);
                        // 136 is mapped here although the title and description branches elsewhere
                        // do not cover it; unmatched channels leave the views unchanged.
                        switch (mChannel) {
                            case 133:
                                handleSignInfo(status.signInfo_weixin);
                                break;
                            case 134:
                                handleSignInfo(status.signInfoAlipay);
                                break;
                            case 136:
                                handleSignInfo(status.signInfoBank);
                                break;
                            case 144:
                                handleSignInfo(status.signInfoQQ);
                                break;
                            case 150:
                                handleSignInfo(status.signInfoCreditCard);
                                break;
                            case 152:
                                handleSignInfo(status.signInfoPaypal);
                                break;
                            default:
                                break;
                        }
                    }
                }

                @Override
                public void onFailure(IOException e) {
                    // A failure only removes the loading dialog; the switch and button keep their
                    // state.
                    DialogHelper.removeLoadingDialog();
                }
            });
        }
    }

    private void initInfoClickListener() {
        // The layout must contain rl_info; its clicks go to the subclass hook.
        findViewById(R.id.rl_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onInfoClick();
            }
        });
    }

    /**
     * Package-private hook each subclass must implement for taps on the info row.
     */
    abstract void onInfoClick();

    /**
     * A null info changes nothing. A signStatus other than 1 hides the save button with GONE but
     * leaves the switch untouched. signStatus 1 turns the switch on and shows the button.
     */
    private void handleSignInfo(SignInfo info) {
        if (info != null) {
            if (info.signStatus != 1) {
                mBtnSave.setVisibility(View.GONE);
            } else {
                mSwitchBar.setChecked(true);
                mBtnSave.setVisibility(View.VISIBLE);
                // An empty server title keeps the button text from the layout.
                if (!TextUtil.isEmpty(info.buttonTitle)) {
                    mBtnSave.setText(info.buttonTitle);
                }
                // defaultFlag 1 disables the button; any other value lets a click make this
                // channel the default.
                if (info.defaultFlag == 1) {// 默认通道
                    mBtnSave.setEnabled(false);
                } else {
                    mBtnSave.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            setDefaultPayChannel();
                        }
                    });
                }
            }
        }
    }

    /**
     * Offline, only a toast is shown and no request is sent.
     */
    private void setDefaultPayChannel() {
        if (!NetUtil.isAvailable(this)) {
            ToastHelper.showShortInfo(this, getString(R.string.one_payment_sign_network_error));
        } else {
            DialogHelper.loadingDialog(this,
                    getResources().getString(R.string
                            .one_payment_driver_info_loading_txt),
                    false,
                    null);
            mSignStore.setDefaultPayAgentChannel(mChannel, new RpcService.Callback<SignInfo>() {
                @Override
                public void onSuccess(SignInfo info) {
                    handleDefaultChannelResult(info);
                }

                private void handleDefaultChannelResult(SignInfo info) {
                    DialogHelper.removeLoadingDialog();
                    // Only errNo 0 changes the UI: a dialog appears if dialogMsg is non-empty,
                    // then the button is disabled and its text set to buttonTitle even when that
                    // is empty. A nonzero errNo only closes the loading dialog.
                    if (info.errNo == 0) {
                        if (!TextUtil.isEmpty(info.dialogMsg)) {
                            showSetDefaultPayChannelSuccessDialog(info.dialogMsg);
                        }
                        mBtnSave.setEnabled(false);
                        mBtnSave.setText(info.buttonTitle);
                    }
                }

                @Override
                public void onFailure(IOException e) {
                    DialogHelper.removeLoadingDialog();
                }
            });
        }
    }

    /**
     * Success dialog with a fixed title, the server message as body and a single neutral button.
     */
    protected void showSetDefaultPayChannelSuccessDialog(String title) {
        mDialogFragment = new AlertDialogFragment.Builder(this)
                .setDefaultButtonTxtColor(R.color.one_payment_guarana_blue)
                .setIcon(R.drawable.one_payment_pay_dialog_icon_correct)
                .setMessage(title)
                .setTitle(getString(R.string.one_payment_str_save_success))
                .setNeutralButton(R.string.one_payment_me_known)
                .setNeutralButtonDefault()
                .setDefaultButtonTxtColor(R.color.one_payment_guarana_blue)
                .create();
        mDialogFragment.show(getSupportFragmentManager(), "tag");
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request 1 with result 2 sets the flag; other results leave it as it was, including
        // true from an earlier return.
        if (requestCode == 1 && resultCode == 2) {
            mIsReturnFromIntroActivity = true;
        }
    }

    @Override
    protected void onDestroy() {
        // mPollController is never created in this class, so it is stopped only when a subclass
        // assigned it, and this happens before super.onDestroy.
        if (mPollController != null) {
            mPollController.onDestroy();
        }
        super.onDestroy();
    }
}
