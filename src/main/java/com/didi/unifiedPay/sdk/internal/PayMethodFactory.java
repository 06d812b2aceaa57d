/*
 * Maps a PayTypeObject's thirdPayType to a new PayMethod. Codes 127, 128, 150, 132, 152 and 135
 * pick a dedicated method, and any other code falls back to InnerPayMethod.
 */
package com.didi.unifiedPay.sdk.internal;

import com.didi.unifiedPay.sdk.alipay.AliPayMethod;
import com.didi.unifiedPay.sdk.bankPay.BankPayMethod;
import com.didi.unifiedPay.sdk.model.PayTypeObject;
import com.didi.unifiedPay.sdk.paypal.PaypalMethod;
import com.didi.unifiedPay.sdk.qq.QQPayMethod;
import com.didi.unifiedPay.sdk.visa.VisaPayMethod;
import com.didi.unifiedPay.sdk.weixin.WeixinPayMethod;

public class PayMethodFactory {
	
	private PayMethodFactory() {}
	
	/**
	 * Not a singleton: each call returns a new factory, which holds no state.
	 */
	public static PayMethodFactory getInstance() {
		return new PayMethodFactory();
	}
	
	/**
	 * Never returns null, and each call builds a fresh method instead of reusing one. A null
	 * payType throws NullPointerException when thirdPayType is read.
	 */
	public PayMethod getMethod(PayTypeObject payType) {
        PayMethod method = null;
        switch (payType.thirdPayType) {
            case 127:
            	method = new WeixinPayMethod();
                break;
            case 128:
            	method = new AliPayMethod();
                break;
            case 150:
                method = new VisaPayMethod();
                break;
            case 132:
                method = new QQPayMethod();
                break;
            case 152:
                method = new PaypalMethod();
                break;
            case 135:
                method = new BankPayMethod();
                break;
            default:
            	method = new InnerPayMethod();
                break;
        }
        return method;
    } 
}
