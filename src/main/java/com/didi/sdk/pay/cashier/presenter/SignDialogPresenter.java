/*
 * Drives the sign-up dialog for automatic-payment channels: it loads the channel list, starts
 * Alipay or WeChat signing, and then polls for the signing result. fetchData asks VerifyStore for
 * the sign channels and either shows them, sends the user to login (errNo 101) or shows a
 * network-failure toast. openAlipay and openWeChat each store a SignBankController, and its
 * signing callback sets the view's polling tag. poll later reads that controller's polling
 * parameters, so one of the open methods must run before poll.
 */
package com.didi.sdk.pay.cashier.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.didi.sdk.pay.base.PayCommonParamsUtil;
import com.didi.sdk.pay.cashier.model.SignChannelModel;
import com.didi.sdk.pay.cashier.store.VerifyStore;
import com.didi.sdk.pay.cashier.util.ProjectName;
import com.didi.sdk.pay.cashier.view.IPayDialogView;
import com.didi.sdk.pay.cashier.view.PayDialogFragment;
import com.didi.sdk.pay.sign.SignFacade;
import com.didi.sdk.pay.sign.controller.PollController;
import com.didi.sdk.pay.sign.controller.SignBankController;
import com.didi.sdk.pay.sign.model.SignResult;
import com.didi.sdk.pay.sign.model.SignStatus;
import com.didi.sdk.payment.R;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.util.ToastHelper;
import com.didichuxing.foundation.rpc.RpcService;
import com.didichuxing.omega.sdk.init.OmegaSDK;

import java.io.IOException;
import java.util.List;

public class SignDialogPresenter implements IPayDialogPresenter {

    /**
     * Channel ids handed back through the get*Channel methods; the Alipay and WeChat values differ
     * from VerifyDialogPresenter's, while the credit card value 150 is the same in both.
     */
    public static final int CHANNEL_ALIPAY = 134;
    public static final int CHANNEL_CREDIT_CARD = 150;
    public static final int CHANNEL_WEIXIN = 133;

    private IPayDialogView view;
    /**
     * Replaced on every openAlipay or openWeChat call, and read by poll; it stays null until one
     * of those runs.
     */
    private SignBankController signController;

    public SignDialogPresenter(IPayDialogView view) {
        this.view = view;
    }

    @Override
    public void fetchData(final Activity activity, int businessId) {
        if (activity == null) {
            return;
        }
        // The loading dialog opened here is dismissed first in every callback path, success or
        // failure.
        view.showLoadingDialog(activity.getString(R.string.one_payment_loading));
        // The store singleton is given the activity as its context before the fetch is issued.
        VerifyStore.setContext(activity);
        VerifyStore.getInstance().fetchSignChannels(businessId, new RpcService.Callback<SignChannelModel>() {
            @Override
            public void onSuccess(SignChannelModel msg) {
                handleChannelResult(msg);
            }

            @Override
            public void onFailure(IOException e) {
                view.dismissLoadingDialog();
                ToastHelper.showShortError(activity, R.string.one_payment_net_work_fail);
            }

            public void handleChannelResult(SignChannelModel channelModel) {
                view.dismissLoadingDialog();
                // errNo 101: the user is not logged in
                if (channelModel != null && channelModel.errNo == 101) {
                    view.closeDialogFragment();
                    PayCommonParamsUtil.getInstance().startLogin(activity);
                } else if (channelModel != null && channelModel.errNo == 0) {
                    List<Integer> list = channelModel.channels;
                    if (list == null || list.size() == 0) {
                        ToastHelper.showShortError(activity, R.string.one_payment_net_work_fail);
                    } else {
                        // The view gets the full list plus the server's default channel to
                        // preselect.
                        view.showData(list, channelModel.defaultChannel);
                    }
                } else {
                    ToastHelper.showShortError(activity, R.string.one_payment_net_work_fail);
                }
            }
        });
    }

    @Override
    public void pay(Activity activity, int channelId, int id, int id1) {

    }

    @Override
    public void openAlipay(Activity activity, int requestCode) {
        // The controller returned by SignFacade is kept for poll; onSign only flips the view's
        // polling tag to true.
        signController = SignFacade.bindAlipaySignController(activity, requestCode, new SignBankController.SigningCallback() {
            @Override
            public void onSign() {
                view.setPollingTag(true);
            }
        });
    }

    @Override
    public void openWeChat(Activity activity, int requestCode) {
        signController = SignFacade.bindWechatSignController(activity, requestCode, new SignBankController.SigningCallback() {
            @Override
            public void onSign() {
                view.setPollingTag(true);
            }
        });
    }

    @Override
    public void openCreditCard(Fragment fragment, int requestCode) {
    }

    @Override
    public void registerCompleteCallback(final PayDialogFragment.CompleteCallback callback) {

    }

    @Override
    public void poll(final FragmentActivity activity, int requestCode) {
        if (activity == null) {
            return;
        }
        // Polling parameters come from the last controller created; a null result ends the method
        // with no polling and no UI change.
        SignResult signResult = signController.getPollingParam();
        if (signResult == null) {
            return;
        } else {
            // Retry count and interval come from the server's SignResult, and the literal 1 is
            // passed through to PollController unchanged.
            PollController.startPolling(activity, requestCode, signResult.pollingTimes, signResult.pollingFrequency, 1, new PollController.PollCallback() {
                @Override
                public void onSuccess(SignStatus model) {
                    // On a successful sign status the dialog closes and a success event is logged.
                    view.closeDialogFragment();
                    OmegaSDK.trackEvent("tone_p_x_mmopenpay_suc_ck");
                }

                @Override
                public void onFail(SignStatus model) {
                    view.enableOpenButton();
                    // The server's hintMsg is preferred; errMsg is shown only when hintMsg is null
                    // or empty.
                    ToastHelper.showLongCompleteMessage(activity, TextUtil.isEmpty(model.hintMsg) ? model.errMsg : model.hintMsg);
                }
            });
        }
    }

    @Override
    public void onReceive(Context context, Intent intent, ProjectName projectName, int businessId, int requestCode) {

    }

    @Override
    public int getAlipayChannel() {
        return CHANNEL_ALIPAY;
    }

    @Override
    public int getWeChatChannel() {
        return CHANNEL_WEIXIN;
    }

    @Override
    public int getCreditCardChannel() {
        return CHANNEL_CREDIT_CARD;
    }

    @Override
    public int getCashChannel() {
        // No cash channel is offered here, so 0 is returned instead of a named constant.
        return 0;
    }
}
