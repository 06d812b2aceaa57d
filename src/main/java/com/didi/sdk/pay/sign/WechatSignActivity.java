/*
 * Shows and changes the WeChat password-free payment contract for the account: it loads the
 * current sign status, lets the user bind or unbind with a switch, and can make this channel the
 * default. Binding asks the server for sign data and hands it to the WeChat SDK through
 * SignHelper. After that, when WeChat reports back or the activity resumes with a request pending,
 * it polls the server on a repeating alarm until the server reports success or failure, or the
 * allowed rounds run out. Each network result arrives in a SignStore callback that removes the
 * loading dialog, updates the switch, notice rows and default button, and may show a dialog whose
 * listener restarts binding or unbinding. Notice and dialog texts from the server are split on "&"
 * into separate lines.
 */
package com.didi.sdk.pay.sign;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.sdk.log.Logger;
import com.didi.sdk.login.view.CommonDialog;
import com.didi.sdk.login.view.DialogHelper;
import com.didi.sdk.pay.DIDIPay;
import com.didi.sdk.pay.base.PayCommonParamsUtil;
import com.didi.sdk.pay.sign.model.SignCancelResult;
import com.didi.sdk.pay.sign.model.SignInfo;
import com.didi.sdk.pay.sign.model.SignResult;
import com.didi.sdk.pay.sign.model.SignStatus;
import com.didi.sdk.pay.sign.store.SignStore;
import com.didi.sdk.pay.sign.util.CommonAlarmManager;
import com.didi.sdk.pay.sign.util.CommonAlarmReceiver;
import com.didi.sdk.pay.sign.util.SignHelper;
import com.didi.sdk.pay.view.ImageTextItemView;
import com.didi.sdk.payment.R;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.sdk.view.SwitchBar;
import com.didi.sdk.view.titlebar.CommonTitleBar;
import com.didichuxing.foundation.rpc.RpcService;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;

public class WechatSignActivity extends Activity {
    /**
     * Compared against the server's signStatus: updateBindState and updateSignButton treat 1 as
     * bound, 0 as unbound, and anything else, including STATE_ERROR, as the error case.
     */
    private static final int STATE_UNBOUND = 0;
    private static final int STATE_BOUND   = 1;
    private static final int STATE_ERROR   = -1;

    /*************************************************************************
     ****************************** Views                  ******************
     *************************************************************************/

    private RelativeLayout bindLayout;
    /**
     * Shown instead of bindLayout when the status could not be loaded; its retry text reloads the
     * status.
     */
    private LinearLayout   bindRetryLayout;
    /**
     * Holds one ImageTextItemView per "&"-separated notice line; every rebuild clears it first so
     * rows never pile up.
     */
    private LinearLayout   wxagentContentLayout;

    /**
     * Link to the WeChat agreement; shown in the unbound state and hidden once bound.
     */
    private LinearLayout agreeLayout;
    /**
     * Receives the switch's accessibility description from updateSwitchDesc; it is looked up on
     * the activity rather than on root.
     */
    private RelativeLayout itemLayout;
    private TextView retryText;          // 重试

    /**
     * Main bind/unbind control; its listener starts a bind when checked and asks for unbind
     * confirmation when unchecked.
     */
    private SwitchBar  switchBar;
    /**
     * Makes this channel the default; it is visible only in the bound state and disabled once the
     * server reports the channel is already the default.
     */
    private Button defaultButton;

    /**
     * Most recent dialog built by the show*Dialog methods, which is the one dismissDialog closes;
     * the uninstall, low-version and login dialogs use their own local helper, so they are not
     * reachable through this field.
     */
    DialogHelper dialogHelper = null;

    /*************************************************************************
     ****************************** Variables              ******************
     *************************************************************************/

    private SignStore signStore;
    /**
     * Wraps the WeChat API registered in onCreate and checks whether WeChat can take a sign
     * request before one is sent.
     */
    private SignHelper signHelper;

    private String pendingText = "";
    /**
     * Last notice text from a successful status load, before it is split on "&".
     */
    private String noticeMsg   = ""; // 微信服务的公告

    // shared across instances: current polling round
    private static int pollingCount = 1;
    /**
     * Kept so stopPolling can cancel the alarm built from the same intent.
     */
    private Intent pollingIntent;
    /**
     * Message code the polling intent is built for; createPollIntent only sets an action for this
     * code.
     */
    private static final int CHECK_PAY_RESULT_WHAT = 13;

    /**
     * Set when a sign request has been handed to WeChat. onResume only starts polling while it is
     * set, and the pay callback clears it before polling, so a callback that arrives before the
     * resume keeps onResume from polling a second time.
     */
    private boolean wxSignPending;
    /**
     * Sign data from the last successful bind; it supplies pollingFrequency and pollingTimes, so
     * polling must not start before a bind has succeeded.
     */
    private SignResult signResult;
    /**
     * Checked in onResume; it is only ever assigned false here, so every resume without a pending
     * sign request reloads the status.
     */
    private boolean statusLoaded;

    /**
     * The layout must be set before views are looked up. signStore and signHelper must exist
     * before initViews, because initViews ends by calling refreshSignStatus. The WeChat pay
     * callback is registered last.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_payment_activity_pay_nopwd);

        View root = findViewById(R.id.root);

        initTitleBar(root);

        signStore = new SignStore(this);
        // The same app id string is used to create the API object and to register the app before
        // SignHelper uses it.
        IWXAPI api = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        api.registerApp("YOUR_WECHAT_APP_ID");
        signHelper = new SignHelper(this, api);

        initViews(root);

        setPayListener();
    }

    /**
     * Binds the views and their listeners, then starts the first status load; refreshSignStatus
     * needs wxagentContentLayout and the bind views already assigned, so it must stay last.
     */
    private void initViews(View root) {
        bindLayout = (RelativeLayout) root.findViewById(R.id.bindLayout);
        bindRetryLayout = (LinearLayout) root.findViewById(R.id.bindRetryLayout);
        wxagentContentLayout = (LinearLayout)root.findViewById(R.id.wxagent_content_layout);

        agreeLayout = (LinearLayout)root.findViewById(R.id.wxagent_agree_layout);
        agreeLayout.setOnClickListener(clickListener);

        retryText = (TextView) root.findViewById(R.id.tv_wxagent_retry);
        retryText.setOnClickListener(clickListener);

        switchBar = (SwitchBar) root.findViewById(R.id.btnPayNoPwd);
        switchBar.setOnChangedListener(switchListener);

        defaultButton = (Button) root.findViewById(R.id.btn_save_default);
        defaultButton.setOnClickListener(clickListener);

        itemLayout = (RelativeLayout)findViewById(R.id.layout_item);

        refreshSignStatus();
    }

    /**
     * Switches between the bind layout and the retry layout. Example: status 1 shows the bind
     * layout, checks the switch and hides the agreement link; status 0 does the same with the
     * switch off and the link shown; -1 or any other value hides the bind layout and shows
     * bindRetryLayout, leaving the switch untouched.
     */
    private void updateBindState(int status) {
        if (status == STATE_BOUND) {
            bindLayout.setVisibility(View.VISIBLE);
            bindRetryLayout.setVisibility(View.GONE);
            switchBar.setChecked(true);
            updateSwitchDesc(true);
            agreeLayout.setVisibility(View.GONE);
        } else if (status == STATE_UNBOUND) {
            bindLayout.setVisibility(View.VISIBLE);
            bindRetryLayout.setVisibility(View.GONE);
            switchBar.setChecked(false);
            updateSwitchDesc(false);
            agreeLayout.setVisibility(View.VISIBLE);
        } else {
            bindLayout.setVisibility(View.GONE);
            bindRetryLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows defaultButton, titled with name, only when bound. defaultFlag 1 disables it, 0 enables
     * it, and any other value keeps its current enabled state; the unbound and error cases just
     * hide it.
     */
    private void updateSignButton(int status,int defaultFlag,String name){
        if (status == STATE_BOUND) {
            defaultButton.setVisibility(View.VISIBLE);
            defaultButton.setText(name);
            if(defaultFlag == 1){
                defaultButton.setEnabled(false);
            } else if(defaultFlag == 0){
                defaultButton.setEnabled(true);
            }
        } else if (status == STATE_UNBOUND) {
            defaultButton.setVisibility(View.GONE);
        } else {
            defaultButton.setVisibility(View.GONE);
        }
    }

    /**
     * Loads the sign status behind a loading dialog; every path of the callback removes that
     * dialog before touching the views.
     */
    private void refreshSignStatus() {
        DialogHelper.loadingDialog(this,getResources().getString(R.string.one_payment_driver_info_loading_txt),false,null);
        signStore.getWxAgentStatus(new RpcService.Callback<SignStatus>(){
            @Override
            public void onSuccess(SignStatus response) {
                handleStatus(response);
            }

            public void handleStatus(SignStatus response) {
                DialogHelper.removeLoadingDialog();
                // Success needs both errNo 0 and WeChat sign info. A notice of "a&b", for example,
                // becomes two rows before signStatus decides the layout and the default button.
                if (response.errNo == 0 && response.signInfo_weixin != null) {
                    noticeMsg = response.signInfo_weixin.noticeMsg;
                    String[] contentArray = noticeMsg.split("&");
                    wxagentContentLayout.removeAllViews();
                    for (String content : contentArray) {
                        ImageTextItemView textItemView = new ImageTextItemView(WechatSignActivity.this);
                        textItemView.fillData(R.drawable.one_payment_message_icon_weixinpay,content);
                        wxagentContentLayout.addView(textItemView);
                    }
                    statusLoaded = false;
                    updateBindState(response.signInfo_weixin.signStatus);
                    updateSignButton(response.signInfo_weixin.signStatus,response.signInfo_weixin.defaultFlag,response.signInfo_weixin.buttonTitle);
                } else {
                    // Errors 1011 and 101 also prompt login with the server message; every failure
                    // here ends on the error layout with the button hidden.
                    if (response.errNo == 1011 || response.errNo == 101) {
                        promptLoginDialog(response.errMsg);
                    }
                    updateBindState(STATE_ERROR);
                    updateSignButton(STATE_ERROR,0,"");
                }
            }

            @Override
            public void onFailure(IOException error) {
                // A network failure is handled like a server error, with the retry layout shown.
                DialogHelper.removeLoadingDialog();
                updateBindState(STATE_ERROR);
                updateSignButton(STATE_ERROR,0,"");
            }

        });
    }


    /**
     * Asks the server to make this channel the default. On errNo 0 the button is disabled and
     * retitled from the response; any other result, or a network failure, only removes the loading
     * dialog, so the button keeps its state.
     */
    private void setDefaultPayChannel(){
        DialogHelper.loadingDialog(this,getResources().getString(R.string.one_payment_driver_info_loading_txt),false,null);
        signStore.setDefaultPayAgentChannel(133, new RpcService.Callback<SignInfo>() {
            @Override
            public void onSuccess(SignInfo response) {
                handleInfo(response);
            }

            public void handleInfo(SignInfo response) {
                DialogHelper.removeLoadingDialog();
                if(response.errNo == 0){
                    defaultButton.setEnabled(false);
                    defaultButton.setText(response.buttonTitle);
                }
            }

            @Override
            public void onFailure(IOException error) {
                DialogHelper.removeLoadingDialog();
            }
        });
    }

    /**
     * The back image finishes the activity, and the right side of the title bar is hidden.
     */
    private void initTitleBar(View root) {
        CommonTitleBar titleBar = (CommonTitleBar)root.findViewById(R.id.title_bar);
        titleBar.setLeftImage(R.drawable.common_title_bar_btn_back_selector, backClickListener);
        titleBar.setTitle(R.string.one_payment_car_pay_nopwd);
        titleBar.setRightVisible(View.INVISIBLE);
        titleBar.setVisibility(View.VISIBLE);
    }

    /**
     * Requests sign data for a bind. Callers show the loading dialog first, and every branch here
     * removes it. On errNo 0 the result is kept in signResult and WeChat support is checked: -1
     * and -2 turn the switch off and explain why, 1 sends the request to WeChat, and any other
     * value does nothing more.
     */
    private void bindWxAgent() {
        signStore.doWxAgentBind(1, 133,
                               0, null, new RpcService.Callback<SignResult>() {
                @Override
                public void onSuccess(SignResult response) {
                    handleResult(response);
                }

                public void handleResult(SignResult response) {
                    DialogHelper.removeLoadingDialog();
                    if (response.errNo == 0) {
                        signResult = response;
                        int ret = signHelper.checkWxSupport_NewSDK();
                        switch (ret) {
                            case -1:
                                switchBar.setChecked(false);
                                updateSwitchDesc(false);
                                showWeixinUninstallDialog();
                                break;
                            case -2:
                                switchBar.setChecked(false);
                                updateSwitchDesc(false);
                                showLowVersionDialog();
                                break;
                            case 1:
                                sendWxSignRequest(response);
                                break;
                        }
                    } else if (response.errNo == 10608) {
                        updateBindState(STATE_BOUND);
                        if (TextUtils.isEmpty(response.signUrl)) {
                            showInfoDialog(CommonDialog.IconType.RIGHT, null, getResources().getString(R.string.one_payment_wxagent_binded));
                        }
                    } else if (response.errNo == 101) {
                        switchBar.setChecked(false);
                        updateSwitchDesc(false);
                        promptLoginDialog(response.errMsg);
                    } else if(response.errNo == 10006){
                        switchBar.setChecked(false);
                        updateSwitchDesc(false);
                        showInfoDialog(CommonDialog.IconType.INFO, null, response.errMsg);
                    } else {
                        switchBar.setChecked(false);
                        updateSwitchDesc(false);
                        showBindFailDialog(null, getResources().getString(R.string.one_payment_wxagent_binded_fail));
                    }
                }

                @Override
                public void onFailure(IOException error) {
                    // A network failure takes the same path as an unknown error code and offers
                    // the retry dialog.
                    DialogHelper.removeLoadingDialog();
                    switchBar.setChecked(false);
                    updateSwitchDesc(false);
                    showBindFailDialog(null, getResources().getString(R.string.one_payment_wxagent_binded_fail));
                }
            });
    }

    /**
     * Registers the WeChat pay callback. Success clears wxSignPending so onResume does not start a
     * second polling run, then starts polling. Failure only logs, leaving the flag set so the next
     * onResume takes the pending branch.
     */
    public void setPayListener(){
        Logger.d("payListener 设置微信支付回调");
        DIDIPay.getInstance().registerWXPayCallback("", new DIDIPay.PayCallback() {
            @Override
            public void onSuccess() {
                Logger.d("payListener 微信支付回调");
                wxSignPending = false;
                startPollingResult();
            }

            @Override
            public void onFail(int errno, String error) {
                Logger.d("payListener 支付出错 " + error + " " + errno);
            }
        });
    }

    /**
     * Starts polling behind a loading dialog. The message is wrapped in an intent for
     * CommonAlarmReceiver, and the repeating alarm is set only after a first wait of
     * pollingFrequency. Example: with pollingFrequency 2000, the alarm is set 2000 later and then
     * repeats every 2000. Precondition: signResult is non-null.
     */
    private void startPollingResult() {
        showLoading(R.string.one_payment_requiring_sign_result);

        Message msg = pollingHandler.obtainMessage(CHECK_PAY_RESULT_WHAT);
        Intent intent = createPollIntent(msg);
        // Gives CommonAlarmReceiver this activity's handler before any alarm is set.
        CommonAlarmReceiver.setChkPayResultHandler(pollingHandler);

        // start the repeating alarm only after the first polling interval
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                CommonAlarmManager.setRepeatingAlarm(WechatSignActivity.this, intent,
                                                     signResult.pollingFrequency);
            }
        }, signResult.pollingFrequency);
        // Stored so stopPolling can cancel the alarm with the same intent it was set with.
        pollingIntent = intent;
    }

    /**
     * Cancels the alarm and resets the round counter; with no intent stored, nothing happens, not
     * even the reset.
     */
    private void stopPolling() {
        if (pollingIntent != null) {
            CommonAlarmManager.cancelAlarm(this, pollingIntent);
            pollingCount = 1;
        }
    }

    /**
     * Builds the alarm intent aimed at CommonAlarmReceiver, carrying the message as the "msg"
     * extra. Only CHECK_PAY_RESULT_WHAT gets the "check_pay_result" action; any other code leaves
     * the action null.
     */
    private Intent createPollIntent(Message msg) {
        String action = null;
        if (msg.what == CHECK_PAY_RESULT_WHAT) {
            action = "check_pay_result";
        }
        final Intent intent = new Intent(this, CommonAlarmReceiver.class);
        intent.setAction(action);
        intent.putExtra("msg", msg);
        return intent;
    }

    /**
     * Runs once per delivered message. Rounds 1 to pollingTimes each send one status query with
     * the round number, and the next delivery stops polling and drops the loading dialog. Example:
     * pollingTimes 3 gives queries for rounds 1, 2 and 3, then the fourth delivery stops and
     * resets the counter to 1.
     */
    Handler pollingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Reads signResult, so it needs the bind data of the request being polled.
            if (pollingCount <= signResult.pollingTimes) {
                signStore.getWxAgentStatusPollingQuery(pollingCount, 133, null,
                                                 "", statusCallback);
                pollingCount++;
            } else {
                stopPolling();
                pollingCount = 1;
                DialogHelper.removeLoadingDialog();
            }
        }
    };

    /**
     * Handles each polling reply. Status 1 and status 2 end polling; any other status changes
     * nothing, so the next alarm queries again.
     */
    RpcService.Callback<SignStatus> statusCallback = new RpcService.Callback<SignStatus>() {
        @Override
        public void onSuccess(SignStatus response) {
            handleStatus(response);
        }

        public void handleStatus(SignStatus response) {
            // Status 1 is success: the switch is checked, notice rows are rebuilt from
            // wxAgentNotice and the agreement link is hidden. A success dialog and the bound
            // default button follow.
            if (response.status == 1) {
                switchBar.setChecked(true);
                updateSwitchDesc(true);
                stopPolling();
                String[] noticeArray = response.wxAgentNotice.split("&");
                wxagentContentLayout.removeAllViews();
                for (String notice : noticeArray) {
                    ImageTextItemView textItemView = new ImageTextItemView(
                            WechatSignActivity.this);
                    textItemView.fillData(R.drawable.one_payment_message_icon_weixinpay,notice);
                    wxagentContentLayout.addView(textItemView);
                }
                agreeLayout.setVisibility(View.GONE);
                DialogHelper.removeLoadingDialog();
                showSignStatusDialog(response,CommonDialog.IconType.RIGHT,response.wxAgentLayerTitle,response.wxAgentLayerContent);
                // The bound button is shown with the server's default flag and title.
                updateSignButton(STATE_BOUND,response.defaultFlag,response.buttonTitle);
            } else if(response.status == 2) {
                // Status 2 is failure: the switch is turned off, the rows are rebuilt, and a
                // dialog offers to retry the bind or close.
                switchBar.setChecked(false);
                updateSwitchDesc(false);
                stopPolling();
                String[] noticeArray = response.wxAgentNotice.split("&");
                wxagentContentLayout.removeAllViews();
                for (String notice : noticeArray) {
                    ImageTextItemView textItemView = new ImageTextItemView(
                            WechatSignActivity.this);
                    textItemView.fillData(R.drawable.one_payment_message_icon_weixinpay,notice);
                    wxagentContentLayout.addView(textItemView);
                }
                DialogHelper.removeLoadingDialog();
                showSignStatusConfirmDialog(response, response.wxAgentLayerTitle, response.wxAgentLayerContent);
            }
        }

        // A network failure only turns the switch off; polling and its loading dialog carry on
        // until a later reply or the last round ends them.
        @Override
        public void onFailure(IOException error) {
            switchBar.setChecked(false);
            updateSwitchDesc(false);
        }
    };

    /**
     * Marks the request as pending before handing it to SignHelper, so the return to this activity
     * can start polling; a null result sends nothing.
     */
    private void sendWxSignRequest(SignResult signResult) {
        if (signResult != null) {
            wxSignPending = true;
            signHelper.sendWXSignRequest_NewSDK(signResult);
        }
    }

    /**
     * With a sign request pending, the switch is shown off until polling confirms a bind, and
     * polling starts; otherwise the status is reloaded.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (wxSignPending) {
            wxSignPending = false;
            switchBar.setChecked(false);
            updateSwitchDesc(false);
            startPollingResult();
        } else if (!statusLoaded) {
            refreshSignStatus();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Cancels the contract. Callers show the loading dialog first, and each branch removes it. On
     * errNo 0 the switch is turned off, notice rows are rebuilt from notice_msg, the unbound
     * layout and hidden button are applied, and notice_msg is also shown as a dialog.
     */
    private void unbindWxAgent(){
        signStore.cancelWxAgentBind(133, null, new RpcService.Callback<SignCancelResult>() {
            @Override
            public void onSuccess(SignCancelResult response) {
                handleCancelResult(response);
            }

            public void handleCancelResult(SignCancelResult response) {
                DialogHelper.removeLoadingDialog();
                if (response.errNo == 0) {
                    switchBar.setChecked(false);
                    updateSwitchDesc(false);
                    String noticeMsg = response.notice_msg;
                    String[] contentArray = noticeMsg.split("&");
                    wxagentContentLayout.removeAllViews();
                    for (String content : contentArray) {
                        ImageTextItemView textItemView = new ImageTextItemView(
                                WechatSignActivity.this);
                        textItemView.fillData(R.drawable.one_payment_message_icon_weixinpay,content);
                        wxagentContentLayout.addView(textItemView);
                    }
                    updateBindState(STATE_UNBOUND);
                    updateSignButton(STATE_UNBOUND,0,"");
                    showInfoDialog(CommonDialog.IconType.RIGHT, null, response.notice_msg);
                } else if(response.errNo == 10601){
                    updateBindState(STATE_BOUND);
                    showInfoDialog(CommonDialog.IconType.INFO, null, response.errMsg);
                } else if(response.errNo == 1020){
                    updateBindState(STATE_BOUND);
                    showInfoDialog(CommonDialog.IconType.INFO, response.title, response.content);
                } else if(response.errNo == 10403){
                    updateBindState(STATE_BOUND);
                    showInfoDialog(CommonDialog.IconType.INFO, null, response.notice_msg);
                } else {
                    updateBindState(STATE_BOUND);
                    showUnbindFailDialog(null, getResources().getString(R.string.one_payment_wxagent_release_fail));
                }
            }

            @Override
            public void onFailure(IOException error) {
                // On a network failure the bound layout is restored and an unbind retry is
                // offered.
                DialogHelper.removeLoadingDialog();
                updateBindState(STATE_BOUND);
                showUnbindFailDialog(null, getResources().getString(R.string.one_payment_wxagent_release_fail));
            }
        });
    }

    /**
     * Two-button dialog: submit retries the bind through bindRetryListener, and cancel closes it.
     * The content is split on "&" into lines, so it must not be null.
     */
    private void showBindFailDialog(String title, String content) {
        dialogHelper = new DialogHelper(this);
        dialogHelper.setTitleContent(title, content.split("&"));
        dialogHelper.setButtonType(CommonDialog.ButtonType.TWO);
        dialogHelper.setSubmitBtnText(getResources().getString(R.string.one_payment_wxagent_binded_fail_retry));
        dialogHelper.setCancelBtnText(getResources().getString(R.string.one_payment_pay_close_txt));
        dialogHelper.setListener(bindRetryListener);
        dialogHelper.show();
    }

    /**
     * Same layout as the bind failure dialog, but submit retries the unbind.
     */
    private void showUnbindFailDialog(String title, String content) {
        dialogHelper = new DialogHelper(this);
        dialogHelper.setTitleContent(title, content.split("&"));
        dialogHelper.setButtonType(CommonDialog.ButtonType.TWO);
        dialogHelper.setSubmitBtnText(getResources().getString(R.string.one_payment_wxagent_binded_fail_retry));
        dialogHelper.setCancelBtnText(getResources().getString(R.string.one_payment_pay_close_txt));
        dialogHelper.setListener(unbindRetryListener);
        dialogHelper.show();
    }

    /**
     * One-button dialog whose button only closes it; the icon type marks success or information.
     */
    private void showInfoDialog(CommonDialog.IconType type,String title, String content) {
        dialogHelper = new DialogHelper(this);
        dialogHelper.setIconType(type);
        dialogHelper.setTitleContent(title, content.split("&"));
        dialogHelper.setButtonType(CommonDialog.ButtonType.ONE);
        dialogHelper.setSubmitBtnText(getResources().getString(R.string.guide_i_know));
        dialogHelper.setListener(infoListener);
        dialogHelper.show();
    }

    /**
     * Built like showInfoDialog, but its button also passes the polled status to
     * onSignResultStatus.
     */
    private void showSignStatusDialog(final SignStatus status,CommonDialog.IconType type, String title, String content) {
        dialogHelper = new DialogHelper(this);
        dialogHelper.setIconType(type);
        dialogHelper.setTitleContent(title, content.split("&"));
        dialogHelper.setButtonType(CommonDialog.ButtonType.ONE);
        dialogHelper.setSubmitBtnText(getResources().getString(R.string.guide_i_know));
        dialogHelper.setListener(new DialogHelper.DialogHelperListener() {
            @Override
            public void submitOnly() {
                super.submitOnly();
                onSignResultStatus(status);
            }
        });
        dialogHelper.show();
    }

    /**
     * Shown after a failed sign. Submit dismisses the dialog, shows loading and binds again;
     * cancel dismisses it and hands the status to onSignResultStatus.
     */
    private void showSignStatusConfirmDialog(final SignStatus status, String title, String content) {
        dialogHelper = new DialogHelper(this);
        dialogHelper.setTitleContent(title, content.split("&"));
        dialogHelper.setButtonType(CommonDialog.ButtonType.TWO);
        dialogHelper.setSubmitBtnText(getResources().getString(R.string.one_payment_wxagent_binded_fail_retry));
        dialogHelper.setCancelBtnText(getResources().getString(R.string.one_payment_pay_close_txt));
        dialogHelper.setListener(new DialogHelper.DialogHelperListener() {
            @Override
            public void submit() {
                super.submit();
                dismissDialog();
                DialogHelper.loadingDialog(WechatSignActivity.this,getResources().getString(R.string.one_payment_driver_info_loading_txt),false,null);
                bindWxAgent();
            }

            @Override
            public void cancel() {
                super.cancel();
                dismissDialog();
                onSignResultStatus(status);
            }
        });
        dialogHelper.show();
    }

    /**
     * Hook called with the polled status from the success and failure dialogs; its body is empty
     * here, so those buttons do nothing further through it.
     */
    public void onSignResultStatus(SignStatus status) {

    }

    /**
     * Closes only the dialog held in dialogHelper, which is the one most recently built through
     * that field.
     */
    private void dismissDialog(){
        if (dialogHelper != null) {
            dialogHelper.dismiss();
        }
    }

    //解约失败重试
    private DialogHelper.DialogHelperListener unbindRetryListener = new DialogHelper.DialogHelperListener() {
        // Retry closes the failure dialog, shows loading and unbinds again; close only dismisses
        // the dialog.
        @Override
        public void submit() {
            dismissDialog();
            DialogHelper.loadingDialog(WechatSignActivity.this,getResources().getString(R.string.one_payment_driver_info_loading_txt),false,null);
            unbindWxAgent();
        }

        @Override
        public void cancel() {
            dismissDialog();
        }
    };

    //绑定失败，重试或关闭
    private DialogHelper.DialogHelperListener bindRetryListener = new DialogHelper.DialogHelperListener() {
        // Same retry-or-close pattern, applied to a failed bind.
        @Override
        public void submit() {
            dismissDialog();
            DialogHelper.loadingDialog(WechatSignActivity.this,getResources().getString(R.string.one_payment_driver_info_loading_txt),false,null);
            bindWxAgent();
        }

        @Override
        public void cancel() {
            dismissDialog();
        }
    };

    //我知道了
    private DialogHelper.DialogHelperListener infoListener = new DialogHelper.DialogHelperListener() {
        @Override
        public void submitOnly() {
            dismissDialog();
        }
    };

    //弹窗引导解约二次确认
    private DialogHelper.DialogHelperListener unbindConfirmListener = new DialogHelper.DialogHelperListener() {
        // The confirmation dialog's submit button carries the "no" text and its cancel button the
        // "yes" text. So submit keeps the contract and re-checks the switch, while cancel goes on
        // to unbind.
        @Override
        public void submit() {
            //不解约
            switchBar.setChecked(true);
            updateSwitchDesc(true);
        }

        @Override
        public void cancel() {
            //继续解约
            DialogHelper.loadingDialog(WechatSignActivity.this,getResources().getString(R.string.one_payment_driver_info_loading_txt),false,null);
            unbindWxAgent();
        }
    };

    //弹窗引导绑定二次确认
    private DialogHelper.DialogHelperListener bindConfirmListener = new DialogHelper.DialogHelperListener() {
        @Override
        public void submit() {
            //重试绑定
            DialogHelper.loadingDialog(WechatSignActivity.this,getResources().getString(R.string.one_payment_driver_info_loading_txt),false,null);
            bindWxAgent();
        }

        @Override
        public void cancel() {
            //放弃绑定
            switchBar.setChecked(false);
            updateSwitchDesc(false);
        }
    };

    /**
     * Asks before unbinding, because unchecking the switch makes no request by itself;
     * unbindConfirmListener handles the answer.
     */
    private void showUnbindConfirmDialog() {
        dialogHelper = new DialogHelper(this);
        dialogHelper.setTitleContent(getResources().getString(R.string.one_payment_wxagent_binded_confirm_title),getResources().getString(R.string.one_payment_wxagent_binded_confirm_content));
        dialogHelper.setButtonType(CommonDialog.ButtonType.TWO);
        dialogHelper.setSubmitBtnText(getResources().getString(R.string.one_payment_wxagent_binded_confirm_no));
        dialogHelper.setCancelBtnText(getResources().getString(R.string.one_payment_wxagent_binded_confirm_yes));
        dialogHelper.setListener(unbindConfirmListener);
        dialogHelper.show();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent imageData) {
        super.onActivityResult(requestCode, resultCode, imageData);
    }

    /**
     * Shows the shared loading dialog with a text resource; the static removeLoadingDialog closes
     * it.
     */
    private void showLoading(int resId) {
        DialogHelper.loadingDialog(this,getResources().getString(resId),false,null);
    }

    private void hideLoading() {
        DialogHelper.removeLoadingDialog();
    }

    /**
     * Shown when the support check returns -1. It uses a local helper with no listener, so
     * dismissDialog cannot close it.
     */
    private void showWeixinUninstallDialog() {
        DialogHelper dialogHelper = new DialogHelper(this);
        dialogHelper.setTitleContent(null, getResources().getString(R.string.one_payment_wexin_uninstall_tip));
        dialogHelper.setSubmitBtnText(getResources().getString(R.string.confirm));
        dialogHelper.setButtonType(CommonDialog.ButtonType.ONE);
        dialogHelper.setListener(null);
        dialogHelper.show();
    }

    /**
     * Shown when the support check returns -2; like the uninstall dialog, it is not stored in
     * dialogHelper.
     */
    private void showLowVersionDialog() {
        DialogHelper dialogHelper = new DialogHelper(this);
        dialogHelper.setTitleContent(null,getResources().getString(R.string.one_payment_pay_wexin_low_version_txt));
        dialogHelper.setButtonType(CommonDialog.ButtonType.ONE);
        dialogHelper.setSubmitBtnText(getResources().getString(R.string.confirm));
        dialogHelper.setListener(null);
        dialogHelper.show();
    }

    /**
     * An empty message shows nothing. The dialog cannot be cancelled, and its only action,
     * submitOnly, starts the login flow.
     */
    public void promptLoginDialog(String msg) {
        if (!TextUtil.isEmpty(msg)) {
            DialogHelper dialogHelper = new DialogHelper(this);
            dialogHelper.setTitleContent(null, msg);
            dialogHelper.setIconType(CommonDialog.IconType.INFO);
            dialogHelper.setCancelable(false);
            final DialogHelper tempDialog = dialogHelper;
            dialogHelper.setListener(createLoginListener(tempDialog));
            dialogHelper.show();
        }
    }

    /**
     * Only submitOnly acts; the other callbacks have empty bodies, so those buttons do nothing.
     */
    private CommonDialog.CommonDialogListener createLoginListener(final DialogHelper dialogHelper) {
        return new CommonDialog.CommonDialogListener() {
            @Override
            public void submitOnly() {
                PayCommonParamsUtil.getInstance().startLogin(WechatSignActivity.this);
            }

            @Override
            public void submit() {
            }

            @Override
            public void cancel() {
            }

            @Override
            public void firstClick() {
            }

            @Override
            public void secondClick() {
            }

            @Override
            public void thirdClick() {
            }
        };
    }

    /**
     * Routes clicks by view id: the agreement link opens the agreement, the retry text reloads the
     * status, and the default button sets this channel as the default.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            final int id = view.getId();
            // 微信免密协议
            if (id == R.id.wxagent_agree_layout) {
                SignHelper.redirectToWxagentAgreement(WechatSignActivity.this);
            } else if(id == R.id.tv_wxagent_retry) {
                refreshSignStatus();
            } else if(id == R.id.btn_save_default) {
                setDefaultPayChannel();
            }
        }
    };

    /**
     * Checking the switch binds right away behind a loading dialog. Unchecking only opens the
     * confirmation dialog, and no request is made until the user confirms.
     */
    private SwitchBar.OnChangedListener switchListener = new SwitchBar.OnChangedListener() {
        @Override
        public void OnChanged(SwitchBar switchBar, boolean isChecked) {
            if (isChecked) {
                DialogHelper.loadingDialog(WechatSignActivity.this,getResources().getString(R.string.one_payment_wxSign_jumping),false,null);
                bindWxAgent();
            } else {
                showUnbindConfirmDialog();
            }
        }
    };

    /**
     * Keeps the accessibility description of the item row in step with the switch; every place
     * that sets the switch also calls this method.
     */
    private void updateSwitchDesc(boolean isChecked){
        if(isChecked){
            itemLayout.setContentDescription(getString(R.string.one_payment_wechat_sign_open));
        } else {
            itemLayout.setContentDescription(getString(R.string.one_payment_wechat_sign_close));
        }
    }

    private View.OnClickListener backClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            finish();
        }
    };
}
