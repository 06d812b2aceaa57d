/*
 * Reports a network sample with the operator and carrier names. The carrier name is read for each
 * instance in the constructor. The operator name sits in a static field shared by all instances
 * and is looked up only while it is still null.
 */
package com.tencent.wxop.stat.event;

import android.content.Context;

import com.didi.hotpatch.Hack;
import com.tencent.wxop.stat.NetworkManager;
import com.tencent.wxop.stat.StatSpecifyReportedInfo;
import com.tencent.wxop.stat.common.CommonUtil;
import com.tencent.wxop.stat.common.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class NetworkMonitorEvent extends StatEvent {
	private static String operatorName = null;
	private String carrierName = null;
	private String sample = null;

	public NetworkMonitorEvent(Context context, int statSessionId, StatSpecifyReportedInfo accountInfo) {
		super(context, statSessionId, accountInfo);
		this.carrierName = NetworkManager.getInstance(context).getCarrierName();
		if (operatorName == null)
			operatorName = CommonUtil.getOperatorName(context);
		if (Boolean.FALSE) {
			try {
				System.out.println(Hack.class);
			} catch (Throwable e) {
			}
		}
	}

	@Override
	public EventType getType() {
		return EventType.NETWORK_MONITOR;
	}

	public void setSample(String sample) {
		this.sample = sample;
	}

	@Override
	public boolean putFields(JSONObject json) throws JSONException {
		JsonUtil.putString(json, "op", operatorName);
		JsonUtil.putString(json, "cn", this.carrierName);
		// json.put is used rather than JsonUtil.putString, so a null sample goes straight to
		// JSONObject.put, which then leaves "sp" out.
		json.put("sp", this.sample);
		return true;
	}
}
