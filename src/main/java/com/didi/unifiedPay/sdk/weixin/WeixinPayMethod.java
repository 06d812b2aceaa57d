/*
 * Starts a WeChat payment from server prepay data. The inherited flow validates a PrepayInfo, and
 * checkPaySupport records its app id and asks WXPayHelper whether the device can pay. onPay then
 * passes the signed fields to the helper.
 */
package com.didi.unifiedPay.sdk.weixin;

import com.didi.sdk.payment.UnsupportException;
import com.didi.sdk.payment.wxapi.WXPayHelper;
import com.didi.unifiedPay.sdk.internal.PayMethod;
import com.didi.unifiedPay.sdk.model.PrepayInfo;
import com.didi.unifiedPay.sdk.model.WeixinPayModel;

import java.util.HashMap;

public class WeixinPayMethod extends PayMethod {
	private WXPayHelper payHelper;

	public WeixinPayMethod() {
		payHelper = new WXPayHelper();
	}

	@Override
	protected <T> boolean checkDataValid(T dataObj) {
		// The cast expects a PrepayInfo, and any other type throws ClassCastException instead of
		// returning false.
		PrepayInfo info = (PrepayInfo) dataObj;
		return info != null && info.weixinParams != null;
	}

	@Override
	public <T> boolean checkPaySupport(T dataObj) throws UnsupportException {
		PrepayInfo info = (PrepayInfo) dataObj;
		try {
			// mAppid is set before the support check, so it holds the new id even when isSupport
			// throws.
			mAppid = info.weixinParams.appId;
			return payHelper.isSupport(mActivity, mAppid);
		} catch (UnsupportException e) {
			throw e;
		}

	}

	@Override
	public <T> boolean onPay(T dataObj) {
		boolean isSuccess = false;
		// Goes ahead only if the inherited onPay accepts the data. A true result means the request
		// reached the helper, not that payment finished.
		if (super.onPay(dataObj)) {
			PrepayInfo info = (PrepayInfo) dataObj;
			WeixinPayModel weixinPayModel = info.weixinParams;
			HashMap<String, Object> params = buildPayParams(weixinPayModel);
			payHelper.pay(mActivity, params);
			isSuccess = true;
		}
		return isSuccess;
	}

	private HashMap<String, Object> buildPayParams(WeixinPayModel model) {
		HashMap<String, Object> params = new HashMap<String, Object>();
		params.put("appid", model.appId);
		params.put("partnerid", model.partnerId);
		params.put("prepayid", model.prepayId);
		params.put("noncestr", model.nonceStr);
		params.put("timestamp", model.timestamp);
		params.put("package", model.packageName);
		params.put("sign", model.sign);
		return params;
	}

	@Override
	public int getPaytype() {
		return 127;
	}
}
