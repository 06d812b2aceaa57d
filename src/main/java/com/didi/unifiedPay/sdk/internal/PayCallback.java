/*
 * Callbacks a pay method uses to report prepay and pay progress. AliPayMethod and BankPayMethod
 * report their failures through onPayFail with a PayError code.
 */
package com.didi.unifiedPay.sdk.internal;

/**
 * 支付api回调参数.
 */
public interface PayCallback {
	/**
	 * 调用方跳转到第三方支付页面
	 * @param payType   支付类型
	 * @param payTip     用户提示
	 */
	public void onStartPayRequest(int payType,String payTip);
	public void onStartPrepayRequest();
	public void onPrePayFail(int errNo,String errStr);
	public void onPayFail(PayError payError,String errMsg);
	public void onPaySuccess(int payType);
	public void onQueryPayResult();
	public void startBindVisaCard(int type);
	public void startBindPaypal(int type);
}
