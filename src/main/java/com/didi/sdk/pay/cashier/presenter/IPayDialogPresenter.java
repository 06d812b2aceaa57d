/*
 * Contract between the pay dialog and its presenter: loading channels, creating a payment,
 * launching a payment app, polling for the result and reporting completion through a registered
 * callback. The channel getters return the ids that a selected channel is compared against.
 */
package com.didi.sdk.pay.cashier.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;

import com.didi.sdk.pay.cashier.util.ProjectName;
import com.didi.sdk.pay.cashier.view.PayDialogFragment;

public interface IPayDialogPresenter {
    /**
     * Loads the channels for the given business scene and hands them to the view.
     */
    void fetchData(Activity contextInfo, int bizScene);

    void pay(Activity pAty, int channelId, int paySence, int timeout);

    void openAlipay(Activity activity, int channelId);

    void openWeChat(Activity activity, int channelId);

    void openCreditCard(Fragment fragment, int channelId);

    void poll(FragmentActivity activity, int requestCode);

    void onReceive(Context context, Intent intent, ProjectName channelId, int maxPollingTimes, int pollingIntervalTime);

    /**
     * 微信支付渠道类型
     *
     * @return  渠道类型值
     */
    int getWeChatChannel();

    /**
     * 支付宝支付渠道类型
     *
     * @return  渠道类型值
     */
    int getAlipayChannel();

    /**
     * 信用卡支付渠道类型
     *
     * @return  渠道类型值
     */
    int getCreditCardChannel();

    int getCashChannel();

    /**
     * The presenter notifies this callback when a payment is confirmed complete.
     */
    void registerCompleteCallback(PayDialogFragment.CompleteCallback callback);

}
