/*
 * Runs the signing flow for password-free payment on two channels: 133 signs through the WeChat
 * SDK, and 134 opens a sign URL in the Alipay app. Each bind request goes through SignStore, and
 * its callback removes the loading dialog, then branches on errNo to start signing or to show a
 * result, login or retry dialog. mCurrentChannel and pendingSignType record the last attempt so
 * the retry dialog can repeat it, and signResult keeps the last successful bind response for later
 * polling. After signing, initSignResultCheckAlarm starts a repeating alarm that feeds
 * pollingHandler, which queries the sign status until it is final or the server's polling limit is
 * passed.
 */
package com.didi.sdk.pay.sign.controller;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.didi.product.br.R;
import com.didi.sdk.app.BusinessContext;
import com.didi.sdk.login.LoginHelper;
import com.didi.sdk.login.view.CommonDialog;
import com.didi.sdk.login.view.DialogHelper;
import com.didi.sdk.pay.base.PayBaseResponse;
import com.didi.sdk.pay.sign.model.SignResult;
import com.didi.sdk.pay.sign.model.SignStatus;
import com.didi.sdk.pay.sign.store.SignStore;
import com.didi.sdk.pay.sign.util.CommonAlarmManager;
import com.didi.sdk.pay.sign.util.CommonAlarmReceiver;
import com.didi.sdk.pay.sign.util.SignHelper;
import com.didi.sdk.pay.sign.view.CarWxAgentDialog;
import com.didi.sdk.sidebar.constant.Constant;
import com.didi.sdk.sidebar.view.CarImageTextItemView;
import com.didi.sdk.statistic.TraceLog;
import com.didi.sdk.util.SystemUtil;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.sdk.webview.WebActivity;
import com.didi.sdk.webview.WebViewModel;
import com.didichuxing.foundation.rpc.RpcService;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;

public class SignController {
    public static final String KEY_ALIPAY_USER_ID = "alipay_user_id";
    public static final String ALIPAY_APK_PACKAGE_NAME = "com.eg.android.AlipayGphone";
    /**
     * Public and non-final, so other code can replace this address before
     * redirectToWxagentAgreement opens it.
     */
    public static String CAR_WXAGENT_AGREEMENT_URL = "http://static.app.example/webapp/pages/weixin-pay-agreement.html";
    public static String CAR_ALIPAYAGENT_AGREEMENT_URL = "http://img6.cdn.example/static/tms/alipay-rule.html";

    /**
     * Tags the polling message; buildAlarmIntent maps this what value to the action
     * "check_pay_result", and any other value leaves the action null.
     */
    private static final int checkResultMessageWhat = 13;
    /**
     * Static, so every instance shares one counter. It starts at 1, goes up once per status query,
     * and is set back to 1 when polling ends.
     */
    private static int pollingCount = 1;
    private SignStore signStore;
    /**
     * Set by initSignResultCheckAlarm and sent with every status query; it stays empty until then.
     */
    private String signRequestId = "";//签约单号
    private SignHelper signHelper;
    /**
     * The last bind response with errNo 0. Polling reads pollingTimes and pollingFrequency from
     * it, so a successful bind must come before initSignResultCheckAlarm.
     */
    private SignResult signResult;
    /**
     * Set to 133 or 134 by each bind method. The retry listener picks its path from it, and each
     * polling query sends it.
     */
    public int mCurrentChannel = 133;
    /**
     * Holds only the retry, icon and app-not-installed dialogs, so dismissDialog can close them.
     * The WeChat tips and the login prompt use locals and are not tracked here.
     */
    DialogHelper dialogHelper = null;
    /**
     * Sign type of the last attempt, replayed when the user retries from the failure dialog.
     */
    private int pendingSignType;

    private BusinessContext businessContext;
    private Context context;
    private AlipayCallback alipayCallback;
    /**
     * Kept so cancelSignAlarm can cancel the same alarm; it is null until initSignResultCheckAlarm
     * runs.
     */
    private Intent alarmIntent;

    public SignController(BusinessContext businessContext) {
        this.businessContext = businessContext;
        context = businessContext.getContext();
        signStore = new SignStore(context);
        // The app is registered with the WeChat SDK under the fixed app ID before SignHelper
        // receives the api, so the helper's support checks and sign requests go through the
        // registered instance.
        IWXAPI api = WXAPIFactory.createWXAPI(context, Constant.WEIXIN_CAR_APP_ID);
        api.registerApp(Constant.WEIXIN_CAR_APP_ID);
        signHelper = new SignHelper(context, api);
    }

    public void setAlipayCallback(AlipayCallback alipayCallback) {
        this.alipayCallback = alipayCallback;
    }

    public AlipayCallback getAlipayCallback() {
        return alipayCallback;
    }

    /**
     * Channel and sign type are stored before the request so that a retry from the failure dialog
     * repeats this attempt. The request passes 2 and the sign type, while the deprecated overload
     * passes 1 and 0.
     */
    private void bindWxAgent(int signType) {
        this.pendingSignType = signType;
        mCurrentChannel = 133;
        signStore.doWxAgentBind(2, 133, pendingSignType, null, new RpcService.Callback<SignResult>() {
            @Override
            public void onSuccess(SignResult result) {
                // Callers show a loading dialog before binding, so every outcome removes it first,
                // failure included.
                DialogHelper.removeLoadingDialog();
                if (result.errNo == 0) {
                    signResult = result;
                    // The branches read 1 as supported, -1 as not installed and -2 as too old; any
                    // other value shows nothing.
                    int version = signHelper.checkWxSupport_NewSDK();
                    if (version == 1) {//判断是否支持微信跳转
                        sendWxSignRequest(result);
                    } else if (version == -1) {
                        showWxUninstalledTip();
                    } else if (version == -2) {
                        showWxLowVersionTip();
                    }
                } else if (result.errNo == 10608) {//已绑定过 若未绑定signUrl不为空，否则为已绑定
                    // With errNo 10608 and a non-empty signUrl nothing is shown, and only the
                    // loading dialog goes away.
                    if (TextUtils.isEmpty(result.signUrl)) {
                        showIconDialog(CommonDialog.IconType.RIGHT, null, context.getResources().getString(R.string.wxagent_binded));
                    }
                } else if (result.errNo == 101) {//用户未登录，去登陆
                    promptLoginDialog(result.errMsg);
                } else if (result.errNo == 10006) {
                    // For errNo 10006 the server's errMsg is shown as it is, with an info icon.
                    showIconDialog(CommonDialog.IconType.INFO, null, result.errMsg);
                } else {//绑定失败
                    // Every other errNo shows the retry dialog, whose submit button runs the bind
                    // again on mCurrentChannel.
                    showBindFailedDialog(null, context.getResources().getString(R.string.wxagent_binded_fail));
                }
            }

            @Override
            public void onFailure(IOException exception) {
                // A network failure only closes the loading dialog; there is no message and no
                // retry.
                DialogHelper.removeLoadingDialog();
            }
        });
        // Logged as soon as the request is queued, whatever its outcome.
        TraceLog.addLog("car_wxagent_set_bind");
    }

    private void sendWxSignRequest(SignResult result) {
        if (result != null) {
            signHelper.sendWXSignRequest_NewSDK(result);
        }
    }

    private void showBindFailedDialog(String title, String content) {
        dialogHelper = new DialogHelper(context);
        // The content is split on '&' into separate lines, so "A&B" shows as two lines; content
        // must not be null or split throws.
        dialogHelper.setTitleContent(title, content.split("&"));
        dialogHelper.setButtonType(CommonDialog.ButtonType.TWO);
        dialogHelper.setSubmitBtnText(context.getResources().getString(R.string.wxagent_binded_fail_retry));
        dialogHelper.setCancelBtnText(context.getResources().getString(R.string.pay_close_txt));
        dialogHelper.setListener(confirmCancelListener);
        dialogHelper.show();
    }

    private void showIconDialog(CommonDialog.IconType iconType, String title, String content) {
        dialogHelper = new DialogHelper(context);
        dialogHelper.setIconType(iconType);
        // Same '&' splitting as the retry dialog, so a server layer content such as "X&Y" shows as
        // two lines.
        dialogHelper.setTitleContent(title, content.split("&"));
        dialogHelper.setButtonType(CommonDialog.ButtonType.ONE);
        dialogHelper.setSubmitBtnText(context.getResources().getString(R.string.guide_i_know));
        dialogHelper.setListener(singleButtonListener);
        dialogHelper.show();
    }

    /**
     * Only submitOnly is overridden, because icon dialogs have a single button.
     */
    private DialogHelper.DialogHelperListener singleButtonListener = new DialogHelper.DialogHelperListener() {
        @Override
        public void submitOnly() {
            dismissDialog();
        }

    };

    //绑定失败弹窗：重试时按当前渠道重新发起绑定
    private DialogHelper.DialogHelperListener confirmCancelListener = new DialogHelper.DialogHelperListener() {
        @Override
        public void submit() {
            dismissDialog();
            // The loading dialog is shown here because the bind callbacks remove it on every
            // outcome. Channel 134 goes back to the Alipay path, and anything else to the WeChat
            // path.
            DialogHelper.loadingDialog(context, context.getResources().getString(R.string.driver_info_loading_txt), false, null);
            if (mCurrentChannel == 134) {
                doAlipayAgent(pendingSignType);
            } else {
                bindWxAgent(pendingSignType);
            }
        }

        @Override
        public void cancel() {
            dismissDialog();
        }
    };

    private void showWxUninstalledTip() {
        // This local shadows the field, so dismissDialog cannot close this tip; with a null
        // listener the button only closes it.
        DialogHelper dialogHelper = new DialogHelper(context);
        dialogHelper.setTitleContent(null, context.getResources().getString(R.string.the_one_wexin_uninstall_tip));
        dialogHelper.setSubmitBtnText(context.getResources().getString(R.string.confirm));
        dialogHelper.setButtonType(CommonDialog.ButtonType.ONE);
        dialogHelper.setListener(null);
        dialogHelper.show();
    }

    private void showWxLowVersionTip() {
        DialogHelper dialogHelper = new DialogHelper(context);
        dialogHelper.setTitleContent(null, context.getResources().getString(R.string.pay_wexin_low_version_txt));
        dialogHelper.setButtonType(CommonDialog.ButtonType.ONE);
        dialogHelper.setSubmitBtnText(context.getResources().getString(R.string.confirm));
        dialogHelper.setListener(null);
        dialogHelper.show();
    }

    private void dismissDialog() {
        // Only closes the dialog held in the field; dialogs built in locals are left alone.
        if (dialogHelper != null) {
            dialogHelper.dismiss();
        }
    }

    @Deprecated
    private void bindWxAgent() {
        mCurrentChannel = 133;
        signStore.doWxAgentBind(1, 133, 0, null, new RpcService.Callback<SignResult>() {
            @Override
            public void onSuccess(SignResult result) {

                DialogHelper.removeLoadingDialog();
                if (result.errNo == 0) {
                    signResult = result;
                    int version = signHelper.checkWxSupport_NewSDK();//判断是否支持微信跳转
                    if (version == 1) {
                        sendWxSignRequest(result);
                    } else if (version == -1) {
                        showWxUninstalledTip();
                    } else if (version == -2) {
                        showWxLowVersionTip();
                    }
                } else if (result.errNo == 10608) {//已绑定过
                    if (TextUtils.isEmpty(result.signUrl)) {
                        showIconDialog(CommonDialog.IconType.RIGHT, null, context.getResources().getString(R.string.wxagent_binded));
                    }
                } else if (result.errNo == 101) {
                    promptLoginDialog(result.errMsg);
                } else if (result.errNo == 10006) {
                    showIconDialog(CommonDialog.IconType.INFO, null, result.errMsg);
                } else {
                    showBindFailedDialog(null, context.getResources().getString(R.string.wxagent_binded_fail));
                }
            }

            @Override
            public void onFailure(IOException e) {
                DialogHelper.removeLoadingDialog();
            }
        });
        TraceLog.addLog("car_wxagent_set_bind");
    }

    /**
     * Receives the messages that CommonAlarmReceiver delivers. Each tick either queries with the
     * current count and then increments it, or stops once the count passes pollingTimes. With
     * pollingTimes 3, queries go out with counts 1, 2 and 3, and the fourth tick cancels the alarm
     * and removes the loading dialog.
     */
    Handler pollingHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (pollingCount > signResult.pollingTimes) {
                cancelSignAlarm();
                // cancelSignAlarm resets the count only when alarmIntent is set, so the reset here
                // also covers the case where it is null.
                pollingCount = 1;
                DialogHelper.removeLoadingDialog();
            } else {
                signStore.getWxAgentStatusPollingQuery(pollingCount, mCurrentChannel, null, signRequestId, wxAgentStatusCallback);
                pollingCount++;
            }
        }
    };

    /**
     * Serves status polling for both channels. Status 1 and 2 end polling; any other value changes
     * nothing, so the alarm keeps querying.
     */
    RpcService.Callback<SignStatus> wxAgentStatusCallback = new RpcService.Callback<SignStatus>() {
        @Override
        public void onSuccess(SignStatus t) {
            handleSignStatus(t);
        }

        // Failures are ignored; the next alarm tick simply queries again.
        @Override
        public void onFailure(IOException e) {
        }

        public void handleSignStatus(SignStatus status) {
            if (status.status == 1) {//绑定成功
                // The alarm is cancelled first so that no more queries follow the final state, and
                // this also resets pollingCount.
                cancelSignAlarm();
                // wxAgentNotice is split on '&', and one item view is filled per segment with the
                // payment icon; it must not be null.
                String[] wxagentNotice = status.wxAgentNotice.split("&");
                for (String noteToShow : wxagentNotice) {
                    CarImageTextItemView itemView = new CarImageTextItemView(context);
                    itemView.setTextStyle();
                    itemView.fillData(R.drawable.message_icon_weixinpay, noteToShow);
                }
                DialogHelper.removeLoadingDialog();
                // Title and content come from the status response, and the content is split on '&'
                // by showIconDialog.
                showIconDialog(CommonDialog.IconType.RIGHT, status.wxAgentLayerTitle, status.wxAgentLayerContent);
                TraceLog.addLog("car_wxagent_set_bind_ok");
            } else if (status.status == 2) { //绑定失败
                cancelSignAlarm();
                String[] wxagentNotice = status.wxAgentNotice.split("&");
                for (String str : wxagentNotice) {
                    CarImageTextItemView itemView = new CarImageTextItemView(context);
                    itemView.setTextStyle();
                    itemView.fillData(R.drawable.message_icon_weixinpay, str);
                }
                DialogHelper.removeLoadingDialog();
                // A failed sign shows the retry dialog, so a retry runs a fresh bind on
                // mCurrentChannel.
                showBindFailedDialog(status.wxAgentLayerTitle, status.wxAgentLayerContent);
            }
        }
    };

    /**
     * Only submitOnly does anything, and it starts login; every other callback is a no-op.
     */
    private CommonDialog.CommonDialogListener createLoginListener(final DialogHelper dialogHelper) {
        return new CommonDialog.CommonDialogListener() {
            @Override
            public void firstClick() {

            }

            @Override
            public void secondClick() {
            }

            @Override
            public void thirdClick() {
            }

            @Override
            public void submitOnly() {
                LoginHelper.Login(context);
            }

            @Override
            public void submit() {
            }

            @Override
            public void cancel() {
            }

        };
    }

    @Deprecated
    public void doAlipayAgent() {
        mCurrentChannel = 134;
        signStore.doWxAgentBind(1, 134, 0, null, new RpcService.Callback<SignResult>() {
            @Override
            public void onSuccess(SignResult result) {
                DialogHelper.removeLoadingDialog();
                if (result.errNo == 0) {
                    signResult = result;
                    // Installation is checked by package name; when the app is missing, the dialog
                    // offers the downLoadUrl from the response.
                    if (!SystemUtil.isAppInstalled(context, ALIPAY_APK_PACKAGE_NAME)) {
                        showAlipayNotInstalledDialog(result.downLoadUrl);
                    } else {
                        openUrl(signResult.signUrl);
                    }
                } else if (result.errNo == 10608) {//已绑定过
                    if (TextUtils.isEmpty(result.signUrl)) {
                        showIconDialog(CommonDialog.IconType.RIGHT, null, context.getString(R.string.wxagent_binded));
                    }
                } else if (result.errNo == 101) {
                    promptLoginDialog(result.errMsg);
                } else if (result.errNo == 10006) {
                    showIconDialog(CommonDialog.IconType.INFO, null, result.errMsg);
                } else {
                    showBindFailedDialog(null, context.getString(R.string.wxagent_binded_fail));
                }
            }

            @Override
            public void onFailure(IOException e) {
                DialogHelper.removeLoadingDialog();
            }
        });
        TraceLog.addLog("car_wxagent_set_bind");
    }

    @Deprecated
    public void showSignGuideDialog(final int channel, String title, String subTitle, String leftBtn, String rightBtn,
                                    String tipText, final GuideDialogListener listener) {
        CarWxAgentDialog exceptionDialog = new CarWxAgentDialog(context, channel);
        exceptionDialog.setDialog(title, subTitle, leftBtn, rightBtn, tipText);
        exceptionDialog.setListener(new CarWxAgentDialog.ImgDialogListener() {
            @Override
            public void onConfirm() {
                DialogHelper.loadingDialog(context, context.getString(R.string.wxSign_jumping), false, null);
                switch (channel) {
                    case 133:
                        bindWxAgent();
                        break;
                    case 134:
                        doAlipayAgent();
                        break;
                    default:
                        break;
                }
                // confirm() is called right after the bind is queued, before any result arrives.
                listener.confirm();
            }

            @Override
            public void onDismiss() {
                listener.cancel();
            }

            @Override
            public void onCancel() {
                listener.cancel();
                // The response is ignored, so a failed count record has no visible effect.
                signStore.recordGuideCount(channel, new RpcService.Callback<PayBaseResponse>() {
                    @Override
                    public void onSuccess(PayBaseResponse t) {
                        handleGuideRecorded(t);
                    }

                    @Override
                    public void onFailure(IOException e) {

                    }

                    public void handleGuideRecorded(PayBaseResponse result) {

                    }
                });

            }
        });
        exceptionDialog.show();
    }

    /**
     * Stores the sign type and logs the guide display (passing 2, the channel and the sign type)
     * before the dialog appears; the log response is ignored.
     */
    public void showSignGuideDialog(final int channel, final int signType, String title, String subTitle, String leftBtn, String rightBtn,
                                    String tipText, final GuideDialogListener listener) {
        this.pendingSignType = signType;
        signStore.logShowGuidet(2, channel, signType, new RpcService.Callback<PayBaseResponse>() {
            @Override
            public void onSuccess(PayBaseResponse t) {
                handleGuideRecorded(t);
            }

            @Override
            public void onFailure(IOException e) {

            }

            public void handleGuideRecorded(PayBaseResponse result) {

            }
        });
        CarWxAgentDialog exceptionDialog = new CarWxAgentDialog(context, channel);
        exceptionDialog.setDialog(title, subTitle, leftBtn, rightBtn, tipText);
        exceptionDialog.setListener(new CarWxAgentDialog.ImgDialogListener() {
            @Override
            public void onConfirm() {
                DialogHelper.loadingDialog(context, context.getString(R.string.wxSign_jumping), false, null);
                // Only 133 and 134 start a bind; for any other channel only the loading dialog and
                // confirm() happen.
                switch (channel) {
                    case 133:
                        bindWxAgent(signType);
                        break;
                    case 134:
                        doAlipayAgent(signType);
                        break;
                    default:
                        break;
                }
                listener.confirm();
            }

            @Override
            public void onDismiss() {
                // Dismissing and cancelling both report cancel() to the caller, but only onCancel
                // records the guide count.
                listener.cancel();
            }

            @Override
            public void onCancel() {
                listener.cancel();
                // Records the count under the sign type, while the deprecated overload passes the
                // channel.
                signStore.recordGuideCount(signType, new RpcService.Callback<PayBaseResponse>() {
                    @Override
                    public void onSuccess(PayBaseResponse t) {
                        handleGuideRecorded(t);
                    }

                    @Override
                    public void onFailure(IOException e) {

                    }

                    public void handleGuideRecorded(PayBaseResponse result) {

                    }
                });

            }
        });
        exceptionDialog.show();
    }

    /**
     * confirm is called after a bind is started; cancel is called when the guide dialog is
     * dismissed or cancelled.
     */
    public interface GuideDialogListener {
        void confirm();

        void cancel();
    }

    /**
     * Opens the agreement in the in-app web page with caching turned off. FLAG_ACTIVITY_NEW_TASK
     * is needed because the context may not be an Activity.
     */
    public void redirectToWxagentAgreement() {
        WebViewModel webViewModel = new WebViewModel();
        webViewModel.title = context.getResources().getString(R.string.car_pay_nopwd);
        webViewModel.url = CAR_WXAGENT_AGREEMENT_URL;
        webViewModel.isSupportCache = false;
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("web_view_model", webViewModel);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 设置签约结果查询定时
     *
     * @param signRequestId 签约请求Id
     */
    public void initSignResultCheckAlarm(String signRequestId) {
        // This loading dialog stays up until the status is final or polling runs out.
        showLoadingDialog(R.string.requiring_sign_result);
        this.signRequestId = signRequestId;
        Handler h = pollingHandler;
        // The message is bound to pollingHandler with what 13 and travels inside the alarm intent
        // as an extra.
        Message checkTimerMsg = h.obtainMessage(checkResultMessageWhat);
        Intent intent = buildAlarmIntent(checkTimerMsg);
        // The handler is registered with the receiver so that alarm broadcasts reach
        // pollingHandler.
        CommonAlarmReceiver.setChkPayResultHandler(h);
        // pollingFrequency is used both as the first delay, which postDelayed reads in
        // milliseconds, and as the repeat interval. With 3000 the alarm is registered 3000 ms from
        // now.
        int delay = signResult.pollingFrequency;
        Runnable task = new Runnable() {
            @Override
            public void run() {
                // pollingFrequency is read again when the task runs, so a newer bind response in
                // between changes the interval.
                CommonAlarmManager.setRepeatingAlarm(context, intent, signResult.pollingFrequency);
            }
        };
        UiThreadHandler.postDelayed(task, delay);
        //保存当前的Intent以便取消定时
        alarmIntent = intent;
    }

    private void showLoadingDialog(int titleId) {
        String msg = context.getResources().getString(titleId);
        DialogHelper.loadingDialog(context, msg, false, null);
    }

    /**
     * Builds an explicit intent for CommonAlarmReceiver. The action is "check_pay_result" only for
     * what 13, and the message goes in as the "msg" extra.
     */
    private Intent buildAlarmIntent(Message msg) {
        String action = null;
        switch (msg.what) {
            case checkResultMessageWhat:
                action = "check_pay_result";
                break;
        }
        Intent intent = new Intent(context, CommonAlarmReceiver.class);
        intent.setAction(action);
        intent.putExtra("msg", msg);
        return intent;
    }

    private void cancelSignAlarm() {
        // Nothing happens before initSignResultCheckAlarm has saved an intent; in that case
        // pollingCount is not reset here either.
        if (alarmIntent != null) {
            CommonAlarmManager.cancelAlarm(context, alarmIntent);
            pollingCount = 1;
        }
    }

    public void promptLoginDialog(String promptMsg) {
        // A null or empty message shows nothing. Otherwise a non-cancelable info dialog whose
        // button starts login is shown; it is held in a local, so dismissDialog does not close it.
        if (!TextUtil.isEmpty(promptMsg)) {
            DialogHelper dialogHelper = new DialogHelper(context);
            dialogHelper.setTitleContent(null, promptMsg);
            dialogHelper.setIconType(CommonDialog.IconType.INFO);
            dialogHelper.setCancelable(false);
            dialogHelper.setListener(createLoginListener(dialogHelper));
            dialogHelper.show();
        }
    }

    /**
     * Records the sign type and channel 134 for retries, then passes 2 and the sign type. On
     * success it opens newSginUrl if the app is installed, or offers a download otherwise.
     */
    public void doAlipayAgent(int signType) {
        this.pendingSignType = signType;
        mCurrentChannel = 134;
        signStore.doWxAgentBind(2, 134, signType, null, new RpcService.Callback<SignResult>() {
            @Override
            public void onSuccess(SignResult result) {
                DialogHelper.removeLoadingDialog();
                if (result.errNo == 0) {
                    signResult = result;
                    if (!SystemUtil.isAppInstalled(context, ALIPAY_APK_PACKAGE_NAME)) {
                        showAlipayNotInstalledDialog(result.downLoadUrl);
                    } else {
                        openUrl(signResult.newSginUrl);
                    }
                } else if (result.errNo == 10608) {//已绑定过
                    if (TextUtils.isEmpty(result.signUrl)) {
                        showIconDialog(CommonDialog.IconType.RIGHT, null, context.getString(R.string.wxagent_binded));
                    }
                } else if (result.errNo == 101) {
                    promptLoginDialog(result.errMsg);
                } else if (result.errNo == 10006) {
                    showIconDialog(CommonDialog.IconType.INFO, null, result.errMsg);
                } else {
                    showBindFailedDialog(null, context.getString(R.string.wxagent_binded_fail));
                }
            }

            @Override
            public void onFailure(IOException e) {
                DialogHelper.removeLoadingDialog();
            }

        });
        TraceLog.addLog("car_wxagent_set_bind");
    }

    private void openUrl(String url) {
        // The URL is handed to whichever app handles ACTION_VIEW for it.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        context.startActivity(intent);
    }

    private void showAlipayNotInstalledDialog(final String downloadUrl) {
        // Stored in the field so dismissDialog can close it; submit closes it and opens the
        // download link through SignHelper.
        dialogHelper = new DialogHelper(context);
        dialogHelper.setTitleContent(null, context.getString(R.string.the_one_dialog_alipay_not_install_content));
        dialogHelper.setButtonType(CommonDialog.ButtonType.TWO);
        dialogHelper.setSubmitBtnText(context.getString(R.string.dialog_submit_button_go_download_page));
        dialogHelper.setCancelBtnText(context.getString(R.string.cancel));
        dialogHelper.setListener(new DialogHelper.DialogHelperListener() {
            @Override
            public void submit() {
                dismissDialog();
                SignHelper.jumpToDownLoad(context, downloadUrl);
            }

            @Override
            public void cancel() {
                dismissDialog();
            }

        });
        dialogHelper.show();
    }

    private void handleAlipayUserId(Intent data) {
        // An empty or missing user id is skipped. Otherwise it goes to the SignAgentController
        // singleton's callback, not to this instance's alipayCallback, so the singleton must have
        // one set.
        String alipayUserId = data.getStringExtra(KEY_ALIPAY_USER_ID);
        if (!TextUtil.isEmpty(alipayUserId)) {
            SignAgentController.getInstance().getAlipayCallback().onSuccess(alipayUserId);
        }
    }

    /**
     * Receives the user id read from the result intent under KEY_ALIPAY_USER_ID.
     */
    public interface AlipayCallback {
        void onSuccess(String alipayUserId);
    }
}
