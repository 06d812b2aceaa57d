package com.didi.sdk.payment.creditcard.model;

import com.didi.sdk.fastframe.entity.RpcBase;
import com.didi.sdk.payment.DidiCreditCardData;
import com.didi.sdk.payment.creditcard.entity.PublicKeyInfo;
import com.didi.sdk.payment.nopassword.entity.SignResult;
import com.didi.sdk.payment.nopassword.entity.SignStatus;
import com.didichuxing.foundation.rpc.RpcService;

/**
 * Each method sends one request and reports through its callback. In querySignResult, pollingTimes
 * is the attempt number sent to the server, while the caller enforces the attempt limit.
 */
public interface CreditCardModelContract {
    /**
     * 获取公钥请求
     *
     * @param param
     * @param channelId 渠道号
     */
    public void queryPublicKey(DidiCreditCardData.Param param, int channelId, RpcService.Callback<PublicKeyInfo> callback);

    /**
     * 进行验证码验证请求
     *
     * @param verifyCode 验证码
     * @param md        验证码返回参数
     * @param pa_res    验证码返回参数
     */
    public void verify(String verifyCode, String md, String pa_res, RpcService.Callback<RpcBase> callback);

    /**
     * 信用卡签约请求
     *
     * @param param
     * @param bankcardInfo 信用卡数据
     * @param identityId   身份证数据
     */
    public void sign(DidiCreditCardData.Param param, String bankcardInfo, String identityId, RpcService.Callback<SignResult> callback);

    /**
     * 信用卡签约信息查询
     *
     * @param param
     * @param channelId 渠道号
     */
    public void querySignResult(DidiCreditCardData.Param param, int channelId, int pollingTimes,
                                RpcService.Callback<SignStatus> callback);
}
