/*
 * Contract a presenter uses to drive a payment-channel dialog: fill the channel rows, show or
 * dismiss a loading indicator, flag polling, report success, launch Alipay, update the texts and
 * close.
 */
package com.didi.sdk.pay.cashier.view;

import com.didi.sdk.pay.cashier.model.RechargeChannelModel;

import java.util.List;

public interface IPayDialogView {
    void showData(List<Integer> list, int checkedChannel);

    void showData(List<RechargeChannelModel.Channel> channelList);

    void showLoadingDialog(String tips);

    void dismissLoadingDialog();

    void closeDialogFragment();

    void setPollingTag(boolean isPolling);

    void showSuccessDialog(String tips);

    void openAlipay(String url);

    void enableOpenButton();

    void refreshText(String title, String subTitle, String openBtnText);
}
