/*
 * Abstract base screen for one payment channel's signing (agent binding) switch. onCreate reads
 * the channel code and an activity message from the Intent, builds a SignStore for RPC calls and a
 * SignBankController for signing, then wires the views. Turning the switch on starts signing
 * through the controller. Turning it off opens a confirm dialog whose yes button calls cancelSign,
 * and the cancel result flows into onCancelSuccess or onCancelFailure, which reset the switch
 * through setBindStatus. getSignStatus loads the server status and applies this channel's SignInfo
 * to the switch and the save-default button. Subclasses supply initChannelViews and openIntroPage,
 * and may set mPollController, which onDestroy stops.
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

/**
 * 巴西本地版的代扣解绑基类 提取公用代码部分
 */
public abstract class BrazilBaseSignActivity extends FragmentActivity {

    /**
     * Action type that swaps the channel confirm text for the generic cancel-sign text. Callers
     * pass 0 to keep the channel-specific text.
     */
    public final static int ACTION_TYPE_CANCEL_SIGN = 1;

    /**
     * Action type for cancelling a card; its failures go through setBankStatus instead of
     * setBindStatus.
     */
    public final static int ACTION_TYPE_CANCEL_CARD = 2;

    public static final String LANGUAGE_PT = "pt-BR";
    public static final String LANGUAGE_EN = "en-US";

    protected CommonTitleBar mTitleBar;
    protected SwitchBar mSwitchBar;
    protected Button mBtnSave;
    /**
     * Channel code from the "channel" Intent extra, defaulting to 0. With 0, none of the
     * per-channel branches match, so texts and content descriptions stay unset.
     */
    protected int mChannel;
    protected SignBankController mSignBankController;
    protected SignStore mSignStore;
    /**
     * Stays null unless a subclass assigns it, which is why onDestroy null-checks it.
     */
    protected PollController mPollController;

    private RelativeLayout mLayoutItem;

    private String mActivityMsg;
    private TextView mTvActivityMsg;

    /**
     * 是否从介绍页面返回
     */
    protected boolean mIsReturnFromIntroActivity = false;
    /**
     * Holds only the most recently shown dialog, and every builder below overwrites it. A button
     * therefore dismisses whichever dialog was created last.
     */
    private AlertDialogFragment mDialogFragment;
    /**
     * Never assigned in this class, so the dismiss calls in showErrorDialog run only if a subclass
     * sets it.
     */
    protected DialogHelper mDialogHelper = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because every findViewById below depends on it.
        setContentView(R.layout.one_payment_activity_sign_item_brazil);

        mChannel = getIntent().getIntExtra("channel", 0);
        mActivityMsg = getIntent().getStringExtra("activity_msg");
        mSignStore = new SignStore(this);
        // The bind callbacks are empty, so sign results reach the screen only through later status
        // fetches or a subclass's polling.
        mSignBankController = new SignBankController(this, new SignBankController.RefreshUICallback() {
            @Override
            public void onBindSucess(int channel) {
            }

            @Override
            public void onBindFail(int channel) {
            }
        });
        // The channel is passed in here because the switch listener captures it when the listener
        // is built.
        initViews(mChannel);
        bindInfoClick();
    }

    /**
     * 初始化页面控件
     */
    private void initViews(final int channel) {

        initTitleBar();
        mSwitchBar = (SwitchBar) findViewById(R.id.btnPayNoPwd);
        mSwitchBar.setBackgroundResource(R.drawable.one_payment_guarana_common_switch_selector);
        mSwitchBar.setOnChangedListener(new SwitchBar.OnChangedListener() {
            @Override
            public void OnChanged(SwitchBar o, boolean checkState) {
                // With no network, the switch is flipped back to its previous state (the opposite
                // of checkState), so the UI does not show a change that never reached the server.
                if (!NetUtil.isAvailable(BrazilBaseSignActivity.this)) {
                    ToastHelper.showShortInfo(BrazilBaseSignActivity.this, getString(R.string.one_payment_sign_network_error));
                    setBindStatus(!checkState);
                } else {
                    if (checkState) {
                        DialogHelper.loadingDialog(BrazilBaseSignActivity.this, getResources()
                                .getString(R.string.one_payment_wxSign_jumping), false, null);
                        // Signing is left to SignBankController. The loading dialog opened above
                        // is not removed here.
                        mSignBankController.sign(channel);
                    } else {
                        // This checks the network again inside showCancelSignDialog(), and on
                        // failure forces the switch back on.
                        showCancelSignDialog();
                        onSignCancelStarted(channel);
                    }
                }
            }
        });


        mBtnSave = (Button) findViewById(R.id.btn_save_default);
        mLayoutItem = (RelativeLayout) findViewById(R.id.layout_item);
        mTvActivityMsg = (TextView) findViewById(R.id.tv_activity_msg);
        mTvActivityMsg.setText(mActivityMsg);
        initChannelViews();
    }

    private void onSignCancelStarted(int channel) {

    }

    protected void showCancelSignDialog() {
        if (!NetUtil.isAvailable(this)) {
            ToastHelper.showShortInfo(this, getString(R.string.one_payment_sign_network_error));
            setBindStatus(true);
        } else {
            // Action type 0 keeps the channel-specific confirm text and, on "no", restores the
            // bind switch instead of the bank state.
            showCancelSignDialog(0);
        }
    }

    /**
     * 根据操作类型给出关闭激活的提示文案
     */
    protected void showCancelSignDialog(final int actionType) {
        // Texts are chosen in two passes: first by channel, then an explicit action type overrides
        // them. For example, channel 150 with ACTION_TYPE_CANCEL_CARD ends up with the card-cancel
        // text. Unknown channels with action type 0 get an empty message.
        String text = "";
        if (mChannel == 134) {
            text = getResources().getString(R.string.one_payment_alipay_agent_binded_confirm_title);
        } else if (mChannel == 133) {
            text = getResources().getString(R.string.one_payment_wxagent_binded_confirm_title);
        } else if (mChannel == 144) {
            text = getResources().getString(R.string.one_payment_qq_binded_confirm_title);
        } else if (mChannel == 150) {
            text = getResources().getString(R.string.one_payment_credit_card_binded_confirm_title);
        } else if (mChannel == 152) {
            text = getResources().getString(R.string.one_payment_paypal_binded_confirm_title);
        }
        if (actionType == ACTION_TYPE_CANCEL_SIGN) {
            text = getResources().getString(R.string.one_payment_sign_bank_sign_cancel);
        } else if (actionType == ACTION_TYPE_CANCEL_CARD) {
            text = getResources().getString(R.string.one_payment_sign_bank_card_cancel);
        }
        mDialogFragment = new AlertDialogFragment.Builder(this)
                .setDefaultButtonTxtColor(R.color.one_payment_guarana_blue)
                .setIcon(AlertController.IconType.INFO)
                .setMessage(text)
                .setCancelable(false)
                .setPositiveButtonDefault()
                .setPositiveButton(R.string.one_payment_wxagent_binded_confirm_yes,
                        new AlertDialogFragment.OnClickListener() {
                            @Override
                            public void onClick(AlertDialogFragment dialog, View which) {
                                if (mDialogFragment != null) {
                                    mDialogFragment.dismiss();
                                }
                                DialogHelper.loadingDialog(BrazilBaseSignActivity.this, getResources()
                                        .getString(R.string.one_payment_driver_info_loading_txt), false, null);
                                // The cancel runs with isSign true and the same action type, so
                                // the result handlers know which status to restore.
                                cancelSign(actionType, true);
                            }
                        })
                .setNegativeButton(R.string.one_payment_wxagent_binded_confirm_no,
                        new AlertDialogFragment.OnClickListener() {
                            @Override
                            public void onClick(AlertDialogFragment dialog, View which) {
                                if (mDialogFragment != null) {
                                    mDialogFragment.dismiss();
                                }

                                // Declining means nothing changed on the server, so the toggle the
                                // user just flipped off is put back on.
                                if (actionType == 0 || actionType == ACTION_TYPE_CANCEL_SIGN) {
                                    setBindStatus(true);
                                } else {
                                    setBankStatus(true);
                                }
                            }
                        }).create();
        mDialogFragment.show(getSupportFragmentManager(), "tag");
    }

    /**
     * Empty hook that card-cancel paths call to restore the bank state; subclasses override it.
     */
    protected void setBankStatus(boolean isChecked) {
    }

    protected void cancelSign() {
        // Cancel with default text handling and isSign false; used by the retry button of the
        // error dialog.
        cancelSign(0, false);
    }

    protected void cancelSign(final int actionType, final boolean isSign) {
        // The second argument is passed as null. The anonymous callback routes success into
        // onCancelSuccess and failure into onCancelFailure plus the reset hooks.
        mSignStore.cancelWxAgentBind(mChannel, null, actionType, new RpcService.Callback<SignCancelResult>() {
            @Override
            public void onSuccess(SignCancelResult result) {
                handleCancelResult(result);
            }

            public void handleCancelResult(SignCancelResult result) {
                onCancelSuccess(result, actionType, isSign);
            }

            @Override
            public void onFailure(IOException e) {
                onCancelFailure(actionType);
                resetSwitchState(isSign);
                onCancelHandled(actionType, isSign);
            }
        });
    }

    protected void onCancelFailure() {
        onCancelFailure(0);
    }

    /**
     * Removes the loading dialog, then restores the switch that was flipped off. Action types 0
     * and 1 restore the bind switch and show the release-failed text. Type 2 and any other value
     * go through setBankStatus and show the cancel-sign-failed text.
     */
    protected void onCancelFailure(int actionType) {
        DialogHelper.removeLoadingDialog();

        if (actionType == 0 || actionType == ACTION_TYPE_CANCEL_SIGN) {
            setBindStatus(true);
            showErrorDialog(null, getResources().getString(R.string.one_payment_wxagent_release_fail));
        } else {
            setBankStatus(true);
            showErrorDialog(null, getString(R.string.one_payment_pay_cancel_sign_fail));
        }
    }

    protected void onCancelSuccess(SignCancelResult result, int actionType, boolean isSign) {
        DialogHelper.removeLoadingDialog();

        // Only errNo 0 leaves the switch off. Every other code restores it to on, because the
        // binding still exists.
        if (result.errNo == 0) {
            setBindStatus(false);
            if (actionType == ACTION_TYPE_CANCEL_SIGN) {
                // The final flag is false for ACTION_TYPE_CANCEL_SIGN and true for action types 0
                // and 2. Both dialogs show hingMsg with the success icon.
                SignUtil.showOneButtonDialogBrazil(BrazilBaseSignActivity.this, AlertController.IconType.RIGHT, null, result.hingMsg, false);
            } else {
                SignUtil.showOneButtonDialogBrazil(BrazilBaseSignActivity.this, AlertController.IconType.RIGHT, null, result.hingMsg, true);
            }
        } else if (result.errNo == 10601) {
            setBindStatus(true);
            // Among the error codes, only 10601 shows errMsg; the others show hingMsg.
            SignUtil.showOneButtonDialogBrazil(BrazilBaseSignActivity.this, AlertController.IconType.INFO, null, result.errMsg, false);

            resetSwitchState(isSign);
            onCancelHandled(actionType, isSign);
        } else if (result.errNo == 1020) {
            setBindStatus(true);
            SignUtil.showOneButtonDialogBrazil(BrazilBaseSignActivity.this, AlertController.IconType.INFO, null, result.hingMsg, false);

            resetSwitchState(isSign);
            onCancelHandled(actionType, isSign);
        } else if (result.errNo == 10403) {
            setBindStatus(true);
            SignUtil.showOneButtonDialogBrazil(BrazilBaseSignActivity.this, AlertController.IconType.INFO, null, result.hingMsg, false);

            resetSwitchState(isSign);
            onCancelHandled(actionType, isSign);
        } else {
            setBindStatus(true);
            // Unlisted error codes get the retry-capable error dialog instead of a one-button
            // dialog.
            showErrorDialog(null, result.hingMsg);

            resetSwitchState(isSign);
            onCancelHandled(actionType, isSign);
        }
    }

    private void resetSwitchState(boolean isSign) {
    }

    private void onCancelHandled(int actionType, boolean isSign) {

    }

    /**
     * Keeps the switch, the save button and the accessibility description of the row in step.
     * Checked shows the button; unchecked makes it INVISIBLE, so it still takes layout space.
     * Channels outside the five listed, including 136, keep their old content description.
     */
    protected void setBindStatus(boolean isChecked) {
        if (isChecked) {
            mBtnSave.setVisibility(View.VISIBLE);
            mSwitchBar.setChecked(true);
            if (mChannel == 134) {
                mLayoutItem.setContentDescription(getString(R.string.one_payment_alipay_sign_status_open));
            } else if (mChannel == 133) {
                mLayoutItem.setContentDescription(getString(R.string.one_payment_wechat_sign_open));
            } else if (mChannel == 144) {
                mLayoutItem.setContentDescription(getString(R.string.one_payment_qq_sign_open));
            } else if (mChannel == 150) {
                mLayoutItem.setContentDescription(getString(R.string.one_payment_credit_card_sign_open));
            } else if (mChannel == 152) {
                mLayoutItem.setContentDescription(getString(R.string.one_payment_sign_paypal_open));
            }
        } else {
            mBtnSave.setVisibility(View.INVISIBLE);
            mSwitchBar.setChecked(false);
            if (mChannel == 134) {
                mLayoutItem.setContentDescription(getString(R.string.one_payment_alipay_sign_status_close));
            } else if (mChannel == 133) {
                mLayoutItem.setContentDescription(getString(R.string.one_payment_wechat_sign_close));
            } else if (mChannel == 144) {
                mLayoutItem.setContentDescription(getString(R.string.one_payment_qq_sign_close));
            } else if (mChannel == 150) {
                mLayoutItem.setContentDescription(getString(R.string.one_payment_credit_card_sign_close));
            } else if (mChannel == 152) {
                mLayoutItem.setContentDescription(getString(R.string.one_payment_sign_paypal_close));
            }
        }
    }

    /**
     * Called at the end of initViews, after the shared views are found, so subclasses can adjust
     * channel-specific parts.
     */
    abstract void initChannelViews();

    /**
     * The retry button calls cancelSign(), which is action type 0 with isSign false. The close
     * button only dismisses.
     */
    private void showErrorDialog(String title, String bodyTxt) {
        mDialogFragment = new AlertDialogFragment.Builder(this)
                .setDefaultButtonTxtColor(R.color.one_payment_guarana_blue)
                .setTitle(title)
                .setMessage(bodyTxt)
                .setPositiveButton(R.string.one_payment_wxagent_binded_fail_retry, new AlertDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(AlertDialogFragment dialog, View which) {
                        if (mDialogFragment != null) {
                            mDialogFragment.dismiss();
                        }
                        if (mDialogHelper != null) {
                            mDialogHelper.dismiss();
                        }
                        DialogHelper.loadingDialog(BrazilBaseSignActivity.this, getResources()
                                .getString(R.string.one_payment_driver_info_loading_txt), false, null);
                        cancelSign();
                    }
                })
                .setNegativeButton(R.string.one_payment_pay_close_txt, new AlertDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(AlertDialogFragment dialog, View which) {
                        if (mDialogFragment != null) {
                            mDialogFragment.dismiss();
                        }
                        if (mDialogHelper != null) {
                            mDialogHelper.dismiss();
                        }
                    }
                }).create();
        mDialogFragment.show(getSupportFragmentManager(), "tag");
    }

    /**
     * 初始化titleBar
     */
    private void initTitleBar() {
        mTitleBar = (CommonTitleBar) findViewById(R.id.title_bar);
        mTitleBar.setLeftImage(R.drawable.common_title_bar_btn_back_selector, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The title is left empty here for subclasses to fill; the right-side control is hidden.
        mTitleBar.setTitle("");
        mTitleBar.setRightVisible(View.INVISIBLE);
    }

    protected void getSignStatus() {
        // Without network only a toast is shown, and no loading dialog is opened.
        if (!NetUtil.isAvailable(this)) {
            ToastHelper.showShortInfo(this, getString(R.string.one_payment_sign_network_error));
        } else {
            DialogHelper.loadingDialog(this, getResources()
                    .getString(R.string.one_payment_driver_info_loading_txt), false, null);
            mSignStore.getWxAgentStatus(new RpcService.Callback<SignStatus>() {
                @Override
                public void onSuccess(SignStatus status) {
                    handleSignStatus(status);
                }

                public void handleSignStatus(SignStatus status) {
                    DialogHelper.removeLoadingDialog();
                    // Error codes 1011 and 101 lead to a login prompt. Any other non-zero code is
                    // dropped silently after the loading dialog is removed.
                    if (status.errNo != 0) {
                        if (status.errNo == 1011 || status.errNo == 101) {
                            SignUtil.promptLoginDialog(BrazilBaseSignActivity.this, status.errMsg);
                        }
                    } else {
                        //更新本地缓存
                        SignAgentController.getInstance().updatePaytypeAgentData(status);
                        // Unlike the other channel switches in this class, this one also handles
                        // 136, using the bank SignInfo.
                        switch (mChannel) {
                            case 133:
                                updateSignInfo(status.signInfo_weixin);
                                break;
                            case 134:
                                updateSignInfo(status.signInfoAlipay);
                                break;
                            case 136:
                                updateSignInfo(status.signInfoBank);
                                break;
                            case 144:
                                updateSignInfo(status.signInfoQQ);
                                break;
                            case 150:
                                updateSignInfo(status.signInfoCreditCard);
                                break;
                            case 152:
                                updateSignInfo(status.signInfoPaypal);
                                break;
                            default:
                                break;
                        }
                    }
                }

                @Override
                public void onFailure(IOException e) {
                    // On failure the loading dialog is cleared and the screen keeps whatever state
                    // it had.
                    DialogHelper.removeLoadingDialog();
                }
            });
        }
    }

    private void bindInfoClick() {
        findViewById(R.id.rl_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openIntroPage();
            }
        });
    }


    /**
     * A null SignInfo (channel not present in the response) leaves the screen unchanged. A
     * signStatus other than 1 hides the save button with GONE but does not touch the switch. A
     * status of 1 turns the switch on and shows the button.
     */
    private void updateSignInfo(SignInfo signInfo) {
        if (signInfo != null) {
            //更新数据
            if (signInfo.signStatus != 1) {
                mBtnSave.setVisibility(View.GONE);
            } else {
                mSwitchBar.setChecked(true);
                mBtnSave.setVisibility(View.VISIBLE);
                // The button keeps its layout text when the server sends no title.
                if (!TextUtil.isEmpty(signInfo.buttonTitle)) {
                    mBtnSave.setText(signInfo.buttonTitle);
                }
                // defaultFlag 1 means this channel is already the default, so the button is
                // disabled and no click listener is attached.
                if (signInfo.defaultFlag == 1) {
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

    private void setDefaultPayChannel() {
        if (!NetUtil.isAvailable(this)) {
            ToastHelper.showShortInfo(this, getString(R.string.one_payment_sign_network_error));
        } else {
            DialogHelper.loadingDialog(this, getResources()
                    .getString(R.string.one_payment_driver_info_loading_txt), false, null);
            // Asks the server to make mChannel the default pay channel, and updates the button
            // from the returned SignInfo.
            mSignStore.setDefaultPayAgentChannel(mChannel, new RpcService.Callback<SignInfo>() {
                @Override
                public void onSuccess(SignInfo o) {
                    handleDefaultPayResult(o);
                }

                public void handleDefaultPayResult(SignInfo o) {
                    DialogHelper.removeLoadingDialog();
                    // On errNo 0 the button is disabled and retitled, so the user cannot set the
                    // default twice. Non-zero codes only clear the loading dialog.
                    if (o.errNo == 0) {
                        if (!TextUtil.isEmpty(o.dialogMsg)) {
                            showSetDefaultPayChannelSuccessDialog(o.dialogMsg);
                        }
                        mBtnSave.setEnabled(false);
                        mBtnSave.setText(o.buttonTitle);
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
     * Single neutral button that only closes the dialog; no follow-up action is attached.
     */
    protected void showSetDefaultPayChannelSuccessDialog(String text) {
        mDialogFragment = new AlertDialogFragment.Builder(this)
                .setDefaultButtonTxtColor(R.color.one_payment_guarana_blue)
                .setIcon(R.drawable.one_payment_pay_dialog_icon_correct)
                .setMessage(text)
                .setTitle(getString(R.string.one_payment_str_save_success))
                .setNeutralButton(R.string.one_payment_me_known)
                .setNeutralButtonDefault()
                .setDefaultButtonTxtColor(R.color.one_payment_guarana_blue)
                .create();
        mDialogFragment.show(getSupportFragmentManager(), "tag");
    }

    /**
     * Triggered by the rl_info row. Implementations decide which intro page to open.
     */
    abstract void openIntroPage();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a result code of 2 from request 1 sets the flag. Subclasses can check it in onStart
        // to skip a refresh, and are expected to reset it.
        if (requestCode == REQUEST_CODE_INTRO) {
            if (resultCode == 2) {
                mIsReturnFromIntroActivity = true;
            }
        }
    }

    private static final int REQUEST_CODE_INTRO = 1;

    @Override
    protected void onDestroy() {
        // Stops any polling a subclass started, before the activity is torn down.
        if (mPollController != null) {
            mPollController.onDestroy();
        }
        super.onDestroy();
    }

}
