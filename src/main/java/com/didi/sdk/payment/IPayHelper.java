package com.didi.sdk.payment;

import android.app.Activity;

import java.io.Serializable;
import java.util.HashMap;

/**
 * 支付渠道统一支付接口
 *  
 */
public interface IPayHelper extends Serializable {

    /**
     * 渠道拉起支付。
     *
     * @param activity
     * @param channelInfo
     */
    public abstract void pay(Activity activity, HashMap<String, Object> channelInfo);

    /**
     * 判断支付渠道是否被支持
     *
     * @param context 宿主activity
     * @param channel 渠道标识
     * @return true 支持,false 不支持
     * @throws UnsupportException
     */
    public abstract boolean isSupport(Activity context, String channel) throws UnsupportException;

    /**
     * 设置是否支付回调
     *
     * @param hasResult 是否有结果
     */
    public void setHasResult(boolean hasResult);

    /**
     * 回调是否支付结果
     *
     * @return true支付回调,false 不支付回调
     */
    public abstract boolean hasResult();
}
