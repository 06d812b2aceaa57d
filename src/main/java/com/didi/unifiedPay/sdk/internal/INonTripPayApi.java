package com.didi.unifiedPay.sdk.internal;

import android.app.Activity;
import android.content.Intent;

import com.didi.unifiedPay.sdk.model.PayInfo;
import com.didi.unifiedPay.sdk.model.PayTypeObject;

/**
 * Payment API for orders outside a trip. By its own docs, init must run first, and doPay is
 * asynchronous. Its outcome is delivered only through a PayCallback, given to doPay or set by
 * registerCallback, until removeCallback or onDestroy.
 */
public interface INonTripPayApi {

	/**
	 * 初始化api，首先调用。
	 * @param token
	 * @param couponId
	 * @param uid
	 * @param orderId
	 */
	public abstract void init(String token, String couponId, String uid,
			String orderId);

	/**
	 * 设置app http请求callback，请求结果会以回调形式返回给app，请求数据为PayInfo对象。
	 * @param callback    http请求callback
	 */
	public abstract void getPayInfo(PayServiceCallback<PayInfo> callback);

	/**
	 * 上报消息，在系统onActivityResult后调用。
	 * @param requestCode    系统回调参数
	 * @param resultCode     系统回调参数
	 * @param data           系统回调参数
	 */
	public abstract void onActivityResult(int requestCode, int resultCode,
			Intent data);

	/** 
	 * 注册additional WebView push 消息.
	 */
	public abstract void registerPushListener(PushReceiver pushReceiver);

	/**
	 * 发起支付订单，异步，通过回调callback告知结果.
	 * @param activity      用于注入UI
	 * @param payObject     支付对象
	 * @param callback      支付结果回调
	 */
	public abstract void doPay(Activity activity, PayTypeObject payObject,
			PayCallback callback);
	
	/**
	 * 活动销毁回调，用于消除订单，销毁callback，回收资源
	 */
	public abstract void onDestroy();

	/**
	 * 活动销毁回调，用于销毁回调callback
	 */
	public abstract void removeCallback();

	/**
	 * 注册回调callback
	 */
	public abstract void registerCallback(PayCallback callback);

	/**
	 * 切换优惠券，触发请求订单
	 */
	public abstract void changeCoupon(String couponId);
	
	/**
	 * 切换企业优惠券支付方式
	 */
	public abstract void changeEnterprisePayType(int enterprisePayType);
	
	/**
	 * 手动切换PayChannel
	 */
	public abstract void changePayChannel(int channelId);
	
	/**
     * 主动更新订单价格信息
     */
	public abstract void changePayInfo(PayServiceCallback<PayInfo> callback);
	
	/**
     * 同步服务器订单状态和本地状态状态
     */
	public abstract void syncPayResultFromServer(long refreshTime);
}
