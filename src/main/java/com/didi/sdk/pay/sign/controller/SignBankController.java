/*
 * Starts a payment-agent signing flow for a given pay type. It asks the server through SignStore
 * for sign data, then hands the result to an app, a browser page, a card screen or a payment API,
 * and shows dialogs for errors and retries. Both sign overloads go through bindWeChat, whose
 * callback maps error numbers to dialogs and, on success, calls dispatchSign, which switches on
 * the pay type. The last successful result is kept for getPollingParam. RefreshUICallback hears
 * about install-related outcomes, and SigningCallback is told whenever a signing step is launched
 * or retried.
 */
package com.didi.sdk.pay.sign.controller;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;

import com.didi.sdk.log.Logger;
import com.didi.sdk.login.view.CommonDialog;
import com.didi.sdk.login.view.DialogHelper;
import com.didi.sdk.pay.base.PayCommonParamsUtil;
import com.didi.sdk.pay.sign.SignListActivity;
import com.didi.sdk.pay.sign.model.SignResult;
import com.didi.sdk.pay.sign.store.SignStore;
import com.didi.sdk.pay.sign.util.SignHelper;
import com.didi.sdk.pay.sign.util.SignUtil;
import com.didi.sdk.payment.DIdiNoPasswordData;
import com.didi.sdk.payment.DidiCreditCardData;
import com.didi.sdk.payment.DidiPayApiFactory;
import com.didi.sdk.payment.R;
import com.didi.sdk.payment.creditcard.view.CreditCardActivity;
import com.didi.sdk.payment.view.browser.BrowserUtil;
import com.didi.sdk.util.NetUtil;
import com.didi.sdk.util.SystemUtil;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.view.dialog.AlertDialogFragment;
import com.didichuxing.foundation.rpc.RpcService;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;

/**
 * 绑定银行卡
 */
public class SignBankController {

    /**
     * Set only when a bind reply has errNo 0, before dispatch. It stays null until then and is not
     * cleared by later failures.
     */
    protected SignResult mSignResult;
    private Activity activity;
    private SignStore signStore;
    private SignHelper signHelper;
    private RefreshUICallback refreshCallback;
    private SigningCallback signingCallback;

    protected static final int SIGN_IN_SETTING = 1;

    /**
     * Shared by showRetryPollDialog and the four-argument showSignFaildDialog. Each call
     * overwrites it, and the button listeners dismiss whatever it holds at click time.
     */
    private AlertDialogFragment dialogFragment = null;
    /**
     * Rebuilt by each DialogHelper-based dialog; its listeners dismiss whatever this field holds
     * when they are clicked.
     */
    private DialogHelper dialogHelper;

    /**
     * Without a RefreshUICallback, the install dialogs and WeChat support branches skip their
     * notifications.
     */
    public SignBankController(Activity activity) {
        this.activity = activity;
        initHelpers();
    }

    public SignBankController(Activity activity, RefreshUICallback callback) {
        this.activity = activity;
        initHelpers();
        setRefreshUICallback(callback);
    }

    /**
     * Creates the SignStore and a WeChat API registered with the same app id string, then a
     * SignHelper on the application context that uses that API for the support check and the sign
     * request.
     */
    private void initHelpers() {
        signStore = new SignStore(activity);
        IWXAPI iwxapi = WXAPIFactory.createWXAPI(activity, "YOUR_WECHAT_APP_ID");
        iwxapi.registerApp("YOUR_WECHAT_APP_ID");
        signHelper = new SignHelper(activity.getApplicationContext(), iwxapi);
    }

    /**
     * Uses goingType 0 and goalActive 1.
     */
    public void sign(final int paytype) {
        bindWeChat(paytype, 0, 1);
    }

    public void sign(final int paytype, int goingType, int goalActive) {
        bindWeChat(paytype, goingType, goalActive);
    }

    /**
     * Serves every pay type, not just 133; goalActive, paytype and goingType go to doWxAgentBind
     * unchanged.
     */
    private void bindWeChat(final int paytype, int goingType, int goalActive) {
        String msg = activity.getResources().getString(R.string.one_payment_wxSign_jumping);
        // The loading dialog is shown before the network check. The no-network branch and the RPC
        // callbacks remove it.
        DialogHelper.loadingDialog(activity, msg, false, null);
        if (!NetUtil.isAvailable(activity)) {
            DialogHelper.removeLoadingDialog();
            ToastHelper.showShortInfo(activity, activity.getString(R.string.one_payment_sign_network_error));
        } else {
            signStore.doWxAgentBind(goalActive, paytype, goingType, null, new RpcService.Callback<SignResult>() {
                @Override
                public void onSuccess(SignResult result) {
                    handleBindResult(result);
                }

                // Removes the loading dialog first, then branches on errNo. 0 stores and
                // dispatches the result, 101 asks the user to log in, 10006 shows errMsg in a
                // one-button info dialog, and 10608 shows the already-bound text only when signUrl
                // is empty and otherwise does nothing. Every other value opens the retryable
                // failure dialog.
                public void handleBindResult(SignResult result) {
                    DialogHelper.removeLoadingDialog();
                    switch (result.errNo) {
                        case 0: {
                            mSignResult = result;
                            dispatchSign(paytype, result);
                            break;
                        }
                        case 101: {
                            SignUtil.promptLoginDialog(activity, result.errMsg);
                            break;
                        }
                        case 10006: {
                            SignUtil.showOneButtonDialog(activity, CommonDialog.IconType.INFO,
                                    null, result.errMsg, false);
                            break;
                        }
                        case 10608: {
                            if (TextUtils.isEmpty(result.signUrl)) {
                                String title = activity.getResources().getString(R.string.one_payment_wxagent_binded);
                                SignUtil.showOneButtonDialog(activity, CommonDialog.IconType.RIGHT,
                                        null, title, false);
                            }
                            break;
                        }
                        default:
                            showSignFaildDialog(null, activity.getResources().getString(R.string.one_payment_wxagent_binded_fail),
                                    paytype);
                            break;
                    }
                }

                @Override
                public void onFailure(IOException e) {
                    // A network failure gets the same retryable dialog as an unknown errNo.
                    DialogHelper.removeLoadingDialog();
                    showSignFaildDialog(null, activity.getResources().getString(R.string.one_payment_wxagent_binded_fail),
                            paytype);

                }
            });
        }
    }

    /**
     * Each case starts its own flow. signingCallback is told once the launch call returns, except
     * in 152, which never tells it. Unknown pay types do nothing.
     */
    private void dispatchSign(final int paytype, SignResult result) {
        switch (paytype) {
            case 133:
                // onSign follows even when signWeChat only shows the not-installed or low-version
                // dialog.
                signWeChat(result);
                if (signingCallback != null) {
                    signingCallback.onSign();
                }

                break;
            case 134:
                // When the package is missing, the download dialog replaces the launch and
                // signingCallback is not told.
                if (!SystemUtil.isAppInstalled(activity, ALIPAY_APK_PACKAGE_NAME)) {
                    //未安装支付宝，提示下载
                    showAlipayNotInstalled(paytype, result.downLoadUrl);
                    return;
                }
                // newSginUrl is opened with ACTION_VIEW. Any exception from parsing or starting is
                // only logged, and onSign is then skipped.
                try {
                    Uri uri = Uri.parse(result.newSginUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    activity.startActivity(intent);
                    if (signingCallback != null) {
                        signingCallback.onSign();
                    }
                } catch (Exception e) {
                    Logger.e(e.toString());
                }
                break;
            case 136:
                try {
                    String signParam = result.signParam;
                    String signUrl = result.signUrl;
                    // Passes signUrl and signParam to the web sign page with 136 as the last
                    // argument. A failure is logged and skips onSign.
                    BrowserUtil.startSignWebActivity(activity, signUrl, signParam, 136);
                    if (signingCallback != null) {
                        signingCallback.onSign();
                    }
                } catch (Exception e) {
                    Logger.e(e.toString());
                }
                break;
            case 144:
                // A missing client shows a one-button notice, and no callback of either kind runs.
                if (!SignUtil.isQQClientAvailable(activity)) {
                    //没有安装QQ
                    showQqNotInstalled(activity.getString(R.string.one_payment_the_one_dialog_qq_not_install_content));
                    return;
                }
                try {
                    Uri uri = Uri.parse(result.newSginUrl);
                    Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    activity.startActivity(intent);
                    if (signingCallback != null) {
                        signingCallback.onSign();
                    }
                } catch (Exception e) {
                    Logger.e(e.toString());
                }
                break;
            case 150:
                // Fills the card-screen parameters from PayCommonParamsUtil with bindType 5 and
                // originId "5", then copies each into its own named extra.
                DidiCreditCardData.Param creditCardParam = new DidiCreditCardData.Param();
                creditCardParam.token = PayCommonParamsUtil.getInstance().getToken(activity);
                creditCardParam.bindType = 5;
                creditCardParam.deviceId = PayCommonParamsUtil.getInstance().getDeviceId(activity);
                creditCardParam.suuid = PayCommonParamsUtil.getInstance().getSUUID(activity);
                creditCardParam.originId = "5";
                Intent creditCardIntent = new Intent(activity, CreditCardActivity.class);
                creditCardIntent.putExtra("credit_card_param_token", creditCardParam.token);
                creditCardIntent.putExtra("credit_card_param_device_id", creditCardParam.deviceId);
                creditCardIntent.putExtra("credit_card_param_suuid", creditCardParam.suuid);
                creditCardIntent.putExtra("credit_card_param_bind_type", creditCardParam.bindType);
                creditCardIntent.putExtra("credit_card_param_origin_id", creditCardParam.originId);
                activity.startActivity(creditCardIntent);
                if (signingCallback != null) {
                    signingCallback.onSign();
                }
                break;
            case 152:
                // Same common values as case 150 but with bindType 1, passed to the paypal call
                // together with 152.
                DIdiNoPasswordData.Param noPasswordParam = new DIdiNoPasswordData.Param();
                noPasswordParam.bindType = 1;
                noPasswordParam.token = PayCommonParamsUtil.getInstance().getToken(activity);
                noPasswordParam.originId = "5";
                noPasswordParam.deviceId = PayCommonParamsUtil.getInstance().getDeviceId(activity);
                noPasswordParam.suuid = PayCommonParamsUtil.getInstance().getSUUID(activity);
                //创建PayPal
                DidiPayApiFactory.createDidiPay().paypal(activity, noPasswordParam, 152);
                break;

            default:
                break;
        }

    }

    /**
     * The result of checkWxSupport_NewSDK picks the branch. 1 sends the sign request built from
     * the server result. -1 and -2 both report onBindFail(133) and show the not-installed or
     * low-version dialog. Any other value does nothing, and a null result skips the check.
     */
    private void signWeChat(SignResult result) {
        if (result != null) {
            int wxResult = signHelper.checkWxSupport_NewSDK();
            switch (wxResult) {
                case -1:
                    if (refreshCallback != null) {
                        refreshCallback.onBindFail(133);
                    }
                    SignUtil.showWXUnstalledDialog(activity);
                    break;
                case 1:
                    signHelper.sendWXSignRequest_NewSDK(result);
                    break;
                case -2:
                    if (refreshCallback != null) {
                        refreshCallback.onBindFail(133);
                    }
                    SignUtil.showWXLowVersionDialog(activity);
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The negative, refresh-result button dismisses and then runs listener; the positive, close
     * button only dismisses. If the activity is not a FragmentActivity, the ClassCastException is
     * caught with the other show failures and logged, so the caller carries on.
     */
    public void showRetryPollDialog(String title, String message, final SignListActivity.IClickListener listener) {
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(activity);
        builder.setIconVisible(false)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(this.activity.getResources().getString(R.string.one_payment_str_refresh_result), new AlertDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(AlertDialogFragment dialog, View view) {
                        dialogFragment.dismiss();
                        if (listener != null) {
                            listener.onClick();
                        }
                    }
                })
                .setPositiveButton(this.activity.getResources().getString(R.string.one_payment_pay_close_txt), new AlertDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(AlertDialogFragment dialog, View view) {
                        dialogFragment.dismiss();
                    }
                });
        dialogFragment = builder.create();
        try {
            dialogFragment.show(((FragmentActivity) this.activity).getSupportFragmentManager(), null);
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("jdoe", "showRetryPollDialog e = " + e);
        }
    }

    /**
     * A non-empty message is split on '&' into separate content parts; for example "A&B" gives "A"
     * and "B". An empty or null message is passed unchanged.
     */
    public void showSignFaildDialog(String title, String message, final int paytype) {
        dialogHelper = new DialogHelper(activity);
        if (!TextUtil.isEmpty(message)) {
            dialogHelper.setTitleContent(title, message.split("&"));
        } else {
            dialogHelper.setTitleContent(title, message);
        }
        dialogHelper.setButtonType(CommonDialog.ButtonType.TWO);
        dialogHelper.setSubmitBtnText(activity.getResources().getString(R.string.one_payment_wxagent_binded_fail_retry));
        dialogHelper.setCancelBtnText(activity.getResources().getString(R.string.one_payment_pay_close_txt));
        dialogHelper.setListener(new DialogHelper.DialogHelperListener() {

            @Override
            public void submit() {
                // Retrying calls sign(paytype), which uses goingType 0 and goalActive 1 whatever
                // the first request used, and tells signingCallback right away, before the new
                // reply arrives.
                super.submit();
                if (dialogHelper != null) {
                    dialogHelper.dismiss();
                }
                DialogHelper.loadingDialog(activity, activity.getResources().getString(R.string.one_payment_driver_info_loading_txt),
                        false, null);
                sign(paytype);
                if (signingCallback != null) {
                    signingCallback.onSign();
                }
            }

            @Override
            public void cancel() {
                super.cancel();
                if (dialogHelper != null) {
                    dialogHelper.dismiss();
                }
            }
        });
        dialogHelper.show();
    }

    /**
     * Shows only the text before the first '&', so "A&B" shows "A", and sets the title only when
     * it is non-empty. The confirm button retries the same way as the three-argument version.
     */
    public void showSignFaildDialog(String title, String message, final int paytype, boolean signStoreErrorNo) {
        if (message != null) {
            message = message.split("&")[0];
        }
        AlertDialogFragment.Builder builder = new AlertDialogFragment.Builder(activity);
        builder.setIconVisible(false)
                .setMessage(message)
                .setNegativeButton(activity.getResources().getString(R.string.one_payment_pay_close_txt), new AlertDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(AlertDialogFragment dialog, View view) {
                        if (dialogFragment != null) {
                            dialogFragment.dismiss();
                        }
                    }
                })
                .setPositiveButton(activity.getResources().getString(R.string.one_payment_wxagent_pay_bind_tips_confirm), new AlertDialogFragment.OnClickListener() {
                    @Override
                    public void onClick(AlertDialogFragment dialog, View view) {
                        if (dialogFragment != null) {
                            dialogFragment.dismiss();
                        }
                        DialogHelper.loadingDialog(activity, activity.getResources().getString(R.string.one_payment_driver_info_loading_txt),
                                false, null);
                        sign(paytype);
                        if (signingCallback != null) {
                            signingCallback.onSign();
                        }
                    }
                });
        if (!TextUtils.isEmpty(title)) {
            builder.setTitle(title);
        }
        dialogFragment = builder.create();
        try {
            dialogFragment.show(((FragmentActivity) activity).getSupportFragmentManager(), null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 支付宝app包名
     */
    public static final String ALIPAY_APK_PACKAGE_NAME = "com.eg.android.AlipayGphone";

    /**
     * 没有安装支付宝的弹框
     */
    private void showAlipayNotInstalled(final int paytype, final String downloadUrl) {
        // The download button reports onBindSucess for the pay type and then opens downloadUrl
        // through SignHelper; cancel reports onBindFail. Either way the dialog is dismissed first.
        dialogHelper = new DialogHelper(activity);
        dialogHelper.setTitleContent(null, activity.getString(R.string.one_payment_alipay_not_installed));
        dialogHelper.setButtonType(CommonDialog.ButtonType.TWO);
        dialogHelper.setSubmitBtnText(activity.getString(R.string.one_payment_to_download));
        dialogHelper.setCancelBtnText(activity.getResources().getString(R.string.cancel));
        dialogHelper.setListener(new DialogHelper.DialogHelperListener() {
            @Override
            public void submit() {
                if (dialogHelper != null) {
                    dialogHelper.dismiss();
                }
                if (refreshCallback != null) {
                    refreshCallback.onBindSucess(paytype);
                }
                SignHelper.jumpToDownLoad(activity, downloadUrl);
            }

            @Override
            public void cancel() {
                if (dialogHelper != null) {
                    dialogHelper.dismiss();
                }
                if (refreshCallback != null) {
                    refreshCallback.onBindFail(paytype);
                }
            }
        });
        dialogHelper.show();
    }


    /**
     * 没有安装QQ的弹框
     */
    private void showQqNotInstalled(String message) {
        // Single-button notice; its only hook, submitOnly, just dismisses it.
        dialogHelper = new DialogHelper(activity);
        dialogHelper.setTitleContent(null, message);
        dialogHelper.setButtonType(CommonDialog.ButtonType.ONE);
        dialogHelper.setSubmitBtnText(activity.getString(R.string.confirm));
        dialogHelper.setListener(new DialogHelper.DialogHelperListener() {
            @Override
            public void submitOnly() {
                super.submitOnly();
                if (dialogHelper != null) {
                    dialogHelper.dismiss();
                }
            }
        });
        dialogHelper.show();
    }

    public void setRefreshUICallback(RefreshUICallback callback) {
        this.refreshCallback = callback;
    }

    /**
     * onBindFail comes from cancelling the not-installed dialog and from the two WeChat
     * unsupported branches. onBindSucess comes only from choosing download in that dialog, so it
     * does not mean signing finished.
     */
    public interface RefreshUICallback {
        void onBindFail(int paytype);

        void onBindSucess(int paytype);
    }

    /**
     * Returns the last errNo 0 bind result, or null if none has arrived.
     */
    public SignResult getPollingParam() {
        return mSignResult;
    }

    public void setSigningCallback(SigningCallback callback) {
        this.signingCallback = callback;
    }

    /**
     * onSign runs after dispatchSign launches a flow and on every retry from the failure dialogs,
     * so a single attempt can fire it more than once.
     */
    public static interface SigningCallback {
        void onSign();
    }
}
