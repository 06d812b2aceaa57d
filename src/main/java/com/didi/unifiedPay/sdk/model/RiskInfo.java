/*
 * Carries a risk level and its risk-control message, mapped from risk_status and risk_message;
 * when risk_status is absent the int stays 0, which cannot be told apart from a sent 0.
 */
package com.didi.unifiedPay.sdk.model;

import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 风险信息结构体
 *
 */
public class RiskInfo implements Serializable {
	/**
	 * 风险级别标识
	 */
	@SerializedName("risk_status")
	public int riskStatus;

	/**
	 * 风险控制文案
	 */
	@SerializedName("risk_message")
	public String riskMessage;

	public RiskInfo() {
		if (Boolean.FALSE) {
			try {
				System.out.println(Hack.class);
			} catch (Throwable e) {
			}
		}
	}
}
