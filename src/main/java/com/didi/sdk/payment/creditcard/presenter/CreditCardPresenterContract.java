package com.didi.sdk.payment.creditcard.presenter;

import com.didi.sdk.payment.DidiCreditCardData;

/**
 * The five-argument querySignResult polls with explicit limits. The three-argument one restarts
 * polling from the last sign response and keeps the messages to show.
 */
public interface CreditCardPresenterContract {

    /**
     * 信用卡签约请求
     *
     * @param param
     * @param bankcardInfo   信用卡数据
     * @param encryptKeyName 身份证数据
     */
    public void sign(DidiCreditCardData.Param param, String bankcardInfo, String encryptKeyName);

    /**
     * 信用卡签约信息轮询
     *
     * @param param
     * @param channelId        渠道号
     * @param pollingFrequency 轮询的频率
     * @param pollingCount     轮询的次数
     * @param curPollingNum    当前是第几次轮询
     */
    public void querySignResult(DidiCreditCardData.Param param, int channelId, long pollingFrequency,
                                int pollingCount, int curPollingNum);

    /**
     * 信用卡签约信息轮询
     *
     * @param param
     * @param tipMessage     commit tip message
     * @param errorMessage   error prompt message
     */
    void querySignResult(DidiCreditCardData.Param param, String tipMessage, String errorMessage);
}
