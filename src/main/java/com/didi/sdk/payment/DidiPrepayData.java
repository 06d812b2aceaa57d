/*
 * Input holder for pre-authorization, with amount, token, combo type, business id, card type and
 * tag, plus a key name and two result codes.
 */
package com.didi.sdk.payment;

import java.io.Serializable;

/**
 * 预支付app传递信息
 */
public class DidiPrepayData {

	public static final String PREPAY_PARAM = "prepay_param";

	public static class Param implements Serializable {
		/* 预授权金额 */
		public float sum;
		/* token */
		public String token;
		public String comboType;
		// 车型
		public int businessId;
		// 支付方式
		public int cardType;
		// 预授权唯一标识
		public String tag;
	}

	/**
	 * Here 0 means success and 1 means failure, unlike DidiPayData.Result, where 1 is success.
	 */
	public static final int PAY_SUCCESS = 0;
	public static final int PAY_FAIL = 1;
}
