/*
 * Drives a recharge dialog: it loads channels into the view, creates a recharge order, launches
 * WeChat or Alipay with the returned parameters, then polls the order status until success,
 * failure or the polling limit. pay stores the order id, polling limit, interval, channel and
 * activity in fields, and the delayed handler, poll() and the re-query dialog all reread these
 * fields, so they only work after a successful pay. pollAttempt is shared by every round and reset
 * to zero whenever a new round begins.
 */
package com.didi.sdk.pay.cashier.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.didi.sdk.login.view.CommonDialog;
import com.didi.sdk.login.view.DialogHelper;
import com.didi.sdk.pay.DIDIPay;
import com.didi.sdk.pay.base.PayCommonParamsUtil;
import com.didi.sdk.pay.cashier.model.PayResult;
import com.didi.sdk.pay.cashier.model.RechargeChannelModel;
import com.didi.sdk.pay.cashier.model.RechargeInfo;
import com.didi.sdk.pay.cashier.model.RechargeModel;
import com.didi.sdk.pay.cashier.model.RechargeQueryModel;
import com.didi.sdk.pay.cashier.store.VerifyStore;
import com.didi.sdk.pay.cashier.util.ProjectName;
import com.didi.sdk.pay.cashier.view.IPayDialogView;
import com.didi.sdk.pay.cashier.view.PayDialogFragment;
import com.didi.sdk.payment.R;
import com.didi.sdk.util.ResourcesHelper;
import com.didi.sdk.util.ToastHelper;
import com.didi.sdk.util.UiThreadHandler;
import com.didichuxing.foundation.rpc.RpcService;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.IOException;
import java.util.List;

/**
 * 充值presenter
 */
public class RechargeDialogPresenter implements IPayDialogPresenter {

    /**
     * Package name looked up through PackageManager to decide whether Alipay can be launched.
     */
    public static final String ALIPAY_PACKAGE_NAME = "com.eg.android.AlipayGphone";

    private IPayDialogView view;

    /**
     * This activity and the order id, polling limit, interval and channel below are filled by a
     * successful recharge response and reused by later polls.
     */
    private Activity rechargeActivity;

    private String orderId;

    private int pollingCount;

    /**
     * Seconds between status queries.
     */
    private int pollingFrequency;

    private int selectedChannel;

    private PayDialogFragment.CompleteCallback completeCallback;

    /**
     * Zero-based index of the current query in a polling round; compared with pollingCount to
     * decide when to stop.
     */
    private int pollAttempt = 0;

    public RechargeDialogPresenter(IPayDialogView view) {
        this.view = view;
    }

    /**
     * Shows a loading dialog and requests the channels for bizScene; a null activity does nothing.
     * errNo 101 closes the dialog and starts login, errNo 0 with a non-empty list shows it, and
     * anything else, an empty list included, toasts the network error.
     */
    @Override
    public void fetchData(final Activity activity, int bizScene) {
        if (activity == null) {
            return;
        }
        view.showLoadingDialog(activity.getString(R.string.one_payment_loading));
        // The store context is set before each request, as every store call in this class does.
        VerifyStore.setContext(activity);
        VerifyStore.getInstance().fetchRechargeChannels(bizScene, new RpcService.Callback<RechargeChannelModel>() {
            @Override
            public void onSuccess(RechargeChannelModel rechargeChannelModel) {
                handleChannels(rechargeChannelModel);
            }

            @Override
            public void onFailure(IOException e) {
                view.dismissLoadingDialog();
                ToastHelper.showShortError(activity, R.string.one_payment_net_work_fail);
            }

            public void handleChannels(RechargeChannelModel rechargeChannelModel) {
                view.dismissLoadingDialog();
                if (rechargeChannelModel != null && rechargeChannelModel.errNo == 101) {
                    view.closeDialogFragment();
                    PayCommonParamsUtil.getInstance().startLogin(activity);
                } else if (rechargeChannelModel != null && rechargeChannelModel.errNo == 0) {
                    List<RechargeChannelModel.Channel> channelList = rechargeChannelModel.channels;
                    if (channelList != null && channelList.size() != 0) {
                        view.showData(channelList);
                    } else {
                        ToastHelper.showShortError(activity, R.string.one_payment_net_work_fail);
                    }
                } else {
                    ToastHelper.showShortError(activity, R.string.one_payment_net_work_fail);
                }
            }
        });
    }

    /**
     * Creates a recharge order; the second argument goes to the store as the business scene and
     * the third as the channel id. On errNo 0 the order details are saved and only 127 (WeChat) or
     * 128 (Alipay) launches an app, so any other id saves the order and stops there.
     */
    @Override
    public void pay(final Activity activity, final int bizScene, final int channelId, int timeout) {
        if (activity == null) {
            return;
        }
        // The loading dialog stays up until the response; onFailure and every branch of
        // handleRechargeResult hide it.
        view.showLoadingDialog(activity.getString(R.string.one_payment_loading));
        VerifyStore.setContext(activity);
        VerifyStore.getInstance().recharge(bizScene, timeout, channelId, new RpcService.Callback<RechargeModel>() {
            @Override
            public void onSuccess(RechargeModel rechargeModel) {
                handleRechargeResult(rechargeModel);
            }

            @Override
            public void onFailure(IOException e) {
                view.dismissLoadingDialog();
                ToastHelper.showShortError(activity, R.string.one_payment_net_work_fail);
                // Re-enabling the open button lets the user retry after a network error.
                view.enableOpenButton();
            }

            public void handleRechargeResult(RechargeModel model) {
                view.dismissLoadingDialog();
                if (model != null && model.errNo == 101) {
                    view.closeDialogFragment();
                    PayCommonParamsUtil.getInstance().startLogin(activity);
                } else if (model != null && model.errNo == 0) {
                    // Saved for pollHandler, poll() and the re-query dialog, which take no order
                    // data of their own.
                    rechargeActivity = activity;
                    orderId = model.orderId;
                    pollingCount = model.pollingCount;
                    pollingFrequency = model.pollingFrequency;
                    selectedChannel = channelId;
                    if (channelId == getWeChatChannel()) {
                        payWithWeChat(activity, model);
                    } else if (channelId == getAlipayChannel()) {
                        payWithAlipay(activity, model);
                    }
                } else {
                    // A null model or any errNo other than 0 and 101 ends here, with the button
                    // re-enabled for a retry.
                    Toast.makeText(activity, activity.getString(R.string.one_payment_recharge_recharge_fail), Toast.LENGTH_SHORT).show();
                    view.enableOpenButton();
                }
            }
        });
    }

    /**
     * Registers a WeChat result callback, then sends a PayReq built from rechargeInfo if WeChat is
     * installed and supports the API; otherwise only an alert is shown. Success and failure are
     * handled alike: both clear the polling tag, unregister the callback and start a fresh polling
     * round, since the server query decides the outcome.
     */
    private void payWithWeChat(final Activity activity, final RechargeModel model) {
        if (activity == null) {
            return;
        }
        // Set while waiting for WeChat; each callback branch clears it.
        view.setPollingTag(true);

        final RechargeInfo rechargeInfo = model.rechargeInfo;
        DIDIPay.getInstance().registerWXPayCallback(rechargeInfo.appId, new DIDIPay.PayCallback() {
            @Override
            public void onSuccess() {
                view.setPollingTag(false);
                pollAttempt = 0;
                pollRechargeResult(activity, model.orderId, model.pollingCount);
                DIDIPay.getInstance().unRegisterPayCallback();
            }

            @Override
            public void onFail(int errCode, String errMsg) {
                view.setPollingTag(false);
                DIDIPay.getInstance().unRegisterPayCallback();
                pollAttempt = 0;
                pollRechargeResult(activity, model.orderId, model.pollingCount);
            }
        });


        IWXAPI wxApi = WXAPIFactory.createWXAPI(activity, rechargeInfo.appId);
        wxApi.registerApp(rechargeInfo.appId);

        if (wxApi.isWXAppInstalled()) {
            if (!wxApi.isWXAppSupportAPI()) {
                showAlertDialog(activity, ResourcesHelper.getString(activity,
                        R.string.one_payment_pay_uninstall_or_lowversion_tip),
                        ResourcesHelper.getString(activity, R.string.one_payment_confirm));
            } else {
                // Each PayReq field is copied from the matching server field of rechargeInfo.
                final PayReq req = new PayReq();
                req.appId = rechargeInfo.appId;
                req.partnerId = rechargeInfo.partnerId;
                req.prepayId = rechargeInfo.prepayId;
                req.nonceStr = rechargeInfo.noncestr;
                req.packageValue = rechargeInfo.pageckageName;
                req.timeStamp = rechargeInfo.timestamp;
                req.sign = rechargeInfo.sign;
                wxApi.sendReq(req);
            }
        } else {
            showAlertDialog(activity, ResourcesHelper.getString(activity,
                    R.string.one_payment_pay_uninstall_or_lowversion_tip),
                    ResourcesHelper.getString(activity, R.string.one_payment_confirm));
        }
    }

    /**
     * PayTask.pay blocks until Alipay returns a result string, so it runs on a new thread and the
     * outcome is posted back to the UI thread.
     */
    private void payWithAlipay(final Activity activity, final RechargeModel model) {
        if (activity == null) {
            return;
        }
        final RechargeInfo info = model.rechargeInfo;

        final Runnable payRunnable = new Runnable() {
            @Override
            public void run() {

                PayTask alipay = new PayTask(activity);
                String result = alipay.pay(info.payString, true);

                final PayResult payResult = new PayResult(result);

                // Back on the UI thread every result, whatever its status, starts a fresh polling
                // round from attempt 0.
                UiThreadHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (payResult != null) {
                            pollAttempt = 0;
                            pollRechargeResult(activity, model.orderId, model.pollingCount);
                            // Any result status other than 9000 also re-enables the open button;
                            // 6001 and the rest take the same action.
                            if (!TextUtils.equals(payResult.resultStatus, "9000")) {
                                if (TextUtils.equals(payResult.resultStatus, "6001")) {
                                    view.enableOpenButton();
                                } else {
                                    view.enableOpenButton();
                                }
                            }
                        }
                    }
                });
            }
        };

        // Without the Alipay package only an alert is shown and no thread starts.
        if (checkAlipayAppInstalled(activity)) {
            Thread payThread = new Thread(payRunnable);
            payThread.start();
        } else {
            showAlertDialog(activity, activity.getString(R.string.one_payment_alipay_not_installed),
                    activity.getString(R.string.one_payment_confirm));
        }
    }

    /**
     * Created without a looper argument, so it runs on the looper of the thread that builds the
     * presenter; message 0 is the only one handled and repeats the query from the saved fields.
     */
    private Handler pollHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    pollRechargeResult(rechargeActivity, orderId, pollingCount);
                    break;
            }
        }
    };

    /**
     * Sends one status query for the order, tagged with the current pollAttempt and
     * selectedChannel, under a loading dialog. The stop limit is the pollingCount field, not the
     * parameter. Example: pollingCount 3 and pollingFrequency 2 give queries at attempts 0, 1, 2
     * and 3, two seconds apart while pending; at attempt 3 any non-success result shows the
     * re-query dialog.
     */
    private void pollRechargeResult(final Activity activity, String orderId, int pollingCount) {
        if (activity == null) {
            return;
        }
        view.showLoadingDialog(activity.getString(R.string.one_payment_recharge_resulting));
        // Set again here because polls can also start from the handler or the dialog.
        VerifyStore.setContext(activity);
        VerifyStore.getInstance().fetchRechargeResult(orderId, pollAttempt, selectedChannel, new RpcService.Callback<RechargeQueryModel>() {
            @Override
            public void onSuccess(RechargeQueryModel model) {
                handleQueryResult(model);
            }

            @Override
            public void onFailure(IOException e) {
                // Network errors count as attempts too: below the limit the next query is
                // scheduled, at the limit the user is asked to query again.
                if (pollAttempt >= RechargeDialogPresenter.this.pollingCount) {
                    RechargeDialogPresenter.this.showRequeryDialog(activity);
                } else {
                    pollAttempt++;
                    pollHandler.sendEmptyMessageDelayed(0, pollingFrequency * 1000);
                }
            }

            public void handleQueryResult(RechargeQueryModel model) {
                // errNo 101 ends polling and sends the user to login.
                if (model != null && model.errNo == 101) {
                    view.dismissLoadingDialog();
                    view.closeDialogFragment();
                    PayCommonParamsUtil.getInstance().startLogin(activity);
                } else {
                    // Last allowed attempt: only status 1 counts as success, and the dialog is
                    // closed only when a complete callback is registered; every other result shows
                    // the re-query dialog.
                    if (pollAttempt >= RechargeDialogPresenter.this.pollingCount) {
                        if (model != null && model.status == 1) {
                            if (completeCallback != null) {
                                completeCallback.onSuccess();
                                view.closeDialogFragment();
                            }
                        } else {
                            showRequeryDialog(activity);
                        }
                        view.dismissLoadingDialog();
                    } else {
                        // The counter moves before the status is read, so the next scheduled query
                        // carries the next index.
                        pollAttempt++;
                        // A null body is treated like a pending status and retried after the
                        // interval.
                        if (model == null) {
                            pollHandler.sendEmptyMessageDelayed(0, pollingFrequency * 1000);
                        } else if (model.status == 1) {
                            view.dismissLoadingDialog();
                            if (completeCallback != null) {
                                completeCallback.onSuccess();
                            }
                            view.closeDialogFragment();
                        } else if (model.status == 2) {
                            // Status 2 stops polling before the limit and offers a re-query.
                            showRequeryDialog(activity);
                        } else if (model.status == 3 || model.status == 0) {
                            // Statuses 3 and 0 schedule the next query pollingFrequency seconds
                            // later; a frequency of 2 gives a 2000 ms delay.
                            pollHandler.sendEmptyMessageDelayed(0, pollingFrequency * 1000);
                        }
                    }
                }
            }
        });

    }

    /**
     * Ends the current round: hides loading, re-enables the open button and asks whether to query
     * again; a null activity does nothing.
     */
    private void showRequeryDialog(Activity activity) {
        if (activity == null) {
            return;
        }
        view.dismissLoadingDialog();
        view.enableOpenButton();
        showConfirmDialog(activity, activity.getString(R.string.one_payment_recharge_no_result),
                activity.getString(R.string.one_payment_recharge_requery));
    }

    /**
     * 检查支付宝是否安装
     *
     * @param context
     *            context
     * @return  是否安装
     */
    public boolean checkAlipayAppInstalled(Context context) {
        boolean installed = false;
        try {
            // getPackageInfo throws NameNotFoundException when the package is absent, so both
            // catch branches leave installed false.
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(
                    ALIPAY_PACKAGE_NAME, 0);
            if (packageInfo != null) {
                installed = true;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return installed;
    }
    /**
     * The open methods and onReceive do nothing here; this presenter launches payment apps only
     * through pay.
     */
    @Override
    public void openAlipay(Activity activity, int channelId) {
        // empty
    }
    @Override
    public void openWeChat(Activity activity, int channelId) {
        // empty
    }
    @Override
    public void openCreditCard(Fragment fragment, int channelId) {
        // empty
    }
    /**
     * Repeats a query with the saved order fields, ignoring its arguments and keeping the current
     * pollAttempt.
     */
    @Override
    public void poll(FragmentActivity activity, int requestCode) {
        pollRechargeResult(rechargeActivity, orderId, pollingCount);
    }
    /**
     * These ids are compared with the channel id passed to pay to choose WeChat or Alipay.
     */
    @Override
    public int getWeChatChannel() {
        return 127;   // 微信渠道类型值
    }
    @Override
    public int getAlipayChannel() {
        return 128;  // 支付宝渠道类型值
    }
    @Override
    public int getCreditCardChannel() {
        return 150;    // 信用卡渠道类型值
    }
    /**
     * No branch in pay matches 0, so this channel launches no app.
     */
    @Override
    public int getCashChannel() {
        return 0;
    }
    @Override
    public void onReceive(Context context, Intent intent, ProjectName projectName, int maxPollingTimes, int pollingIntervalTime) {
        // empty
    }
    /**
     * The stored callback gets onSuccess when polling sees status 1; null is allowed and skips the
     * notification.
     */
    @Override
    public void registerCompleteCallback(PayDialogFragment.CompleteCallback completeCallback) {
        this.completeCallback = completeCallback;
    }

    /**
     * Two-button failure dialog: submit clears the polling tag and restarts polling from attempt 0
     * with the saved order fields, while cancel only dismisses. An empty submitText falls back to
     * the guide_i_know string.
     */
    private void showConfirmDialog(Context context, String title, String submitText) {
        final DialogHelper dialog = new DialogHelper(context);
        dialog.setTitleContent(title, context.getString(R.string.one_payment_recharge_fail_tip));
        dialog.setSubmitBtnText(TextUtils.isEmpty(submitText) ? ResourcesHelper.getString(context, R.string.guide_i_know)
                : submitText);
        dialog.setCancelBtnText(context.getString(R.string.cancel));
        dialog.setButtonType(CommonDialog.ButtonType.TWO);
        dialog.setListener(new DialogHelper.DialogHelperListener() {
            @Override
            public void submit() {
                super.submit();
                dialog.dismiss();
                view.setPollingTag(false);
                pollAttempt = 0;
                pollRechargeResult(rechargeActivity, orderId, pollingCount);
            }

            @Override
            public void cancel() {
                super.cancel();
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    /**
     * One-button notice that shows title as the body with no header and no listener attached; an
     * empty submitText falls back to the guide_i_know string.
     */
    private void showAlertDialog(Context context, String title, String submitText) {
        final DialogHelper dialog = new DialogHelper(context);
        dialog.setTitleContent(null, title);
        dialog.setSubmitBtnText(TextUtils.isEmpty(submitText) ? ResourcesHelper.getString(context, R.string.guide_i_know) : submitText);
        dialog.setButtonType(CommonDialog.ButtonType.ONE);
        dialog.show();
    }
}
