package com.didi.sdk.payment.prepay.model;

import android.content.Context;

import com.didi.sdk.payment.DidiPrepayData;
import com.didi.sdk.payment.prepay.entity.ChannelData;
import com.didi.sdk.payment.prepay.entity.PrepayData;
import com.didi.sdk.payment.prepay.entity.PrepayStatus;
import com.didichuxing.foundation.rpc.RpcService;

/**
 * Data source for the prepay screen. The "New" methods use the component endpoints, and the others
 * use the card endpoints. Nothing is returned: results arrive only through the callback, which
 * PrepayModel never calls when param is null.
 */
public interface PrepayRepository {

    /**
     * 获取可用的支付渠道
     * @param param 入参
     * @param context 上下文
     * @param callback 回调
     */
    void fetchPayChannels(DidiPrepayData.Param param, final Context context, RpcService.Callback<ChannelData> callback);

    /**
     * 获取可用的支付渠道(新版本)
     * @param param 入参
     * @param context 上下文
     * @param callback 回调
     */
    void fetchPayChannelsNew(DidiPrepayData.Param param, final Context context, RpcService.Callback<ChannelData> callback);

    /**
     * 获取支付信息
     * @param param 入参
     * @param channelId 渠道
     * @param context 上下文
     * @param callback 回调
     */
    void getPayData(DidiPrepayData.Param param, int channelId, final Context context, RpcService.Callback<PrepayData> callback);

    /**
     * 获取支付信息(新版本)
     * @param param 入参
     * @param channelId 渠道
     * @param context 上下文
     * @param callback 回调
     */
    void getPayDataNew(DidiPrepayData.Param param, int channelId, final Context context, RpcService.Callback<PrepayData> callback);

    /**
     * 充值结果实时轮询
     * @param param 入参
     * @param orderId orderId
     * @param channelId 渠道
     * @param pollingCount 轮询次数
     * @param callback 回调
     */
    void queryPayResult(DidiPrepayData.Param param, String orderId, int channelId, int pollingCount, RpcService.Callback<PrepayStatus> callback);
}
