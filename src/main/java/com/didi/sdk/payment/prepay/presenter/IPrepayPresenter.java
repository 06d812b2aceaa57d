/*
 * Defines the steps of the prepay screen in order: load the channels, submit a payment for the
 * chosen channel, then poll for that payment's outcome.
 */
package com.didi.sdk.payment.prepay.presenter;

import com.didi.sdk.fastframe.presenter.IPresenter;
import com.didi.sdk.payment.DidiPrepayData;
import com.didi.sdk.payment.prepay.entity.PrepayData;

public interface IPrepayPresenter extends IPresenter {

    void fetchPayChannels(DidiPrepayData.Param param);

    void executePay(DidiPrepayData.Param param, int channelId);

    void checkStartPolling(DidiPrepayData.Param param, PrepayData data);
}
