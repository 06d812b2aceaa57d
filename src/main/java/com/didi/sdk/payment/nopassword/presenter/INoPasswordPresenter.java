/*
 * Actions the sign view calls: load channels, start signing on one channel, poll the outcome after
 * returning, and close to stop channel retries.
 */
package com.didi.sdk.payment.nopassword.presenter;

import com.didi.sdk.fastframe.presenter.IPresenter;
import com.didi.sdk.payment.DIdiNoPasswordData;

public interface INoPasswordPresenter extends IPresenter {
    void fetchChannels(DIdiNoPasswordData.Param param);
    void executeSign(DIdiNoPasswordData.Param param, int channelId);
    void checkStartPolling(DIdiNoPasswordData.Param param);
    void close();
}
