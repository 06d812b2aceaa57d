/*
 * Declares the screen operations a prepay presenter calls to drive the view: loading, channel
 * display, retry states, dialogs, launching a payment and closing.
 */
package com.didi.sdk.payment.prepay.view;

import com.didi.sdk.fastframe.view.IView;
import com.didi.sdk.payment.prepay.entity.ChannelData;
import com.didi.sdk.payment.prepay.entity.PrepayData;

import java.util.HashMap;

public interface PrepayView extends IView {

    void showLoading();

    void showChannelData(ChannelData data);

    void showRetryView();

    void launchAliPay(HashMap<String, Object> data);

    void launchWxPay(HashMap<String, Object> data);

    void showUpdateDialog(String title, String desc);

    void showRetryDialog(String title, String desc);

    void exit(boolean isSuccess);

    /**
     * Stores the data that the activity later passes to the presenter when polling is checked.
     */
    void setPrepayData(PrepayData data);

}
