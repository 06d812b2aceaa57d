/*
 * Reports one monitored call from a StatAppMonitor: interface name, request and response sizes,
 * result type, time taken, return code and sampling. It also adds the app version, the result of
 * CommonUtil.getOperatorName and the carrier name. The first two of these are cached in static
 * fields shared by every instance.
 */
package com.tencent.wxop.stat.event;

import android.content.Context;

import com.didi.hotpatch.Hack;
import com.tencent.wxop.stat.NetworkManager;
import com.tencent.wxop.stat.StatAppMonitor;
import com.tencent.wxop.stat.StatSpecifyReportedInfo;
import com.tencent.wxop.stat.common.CommonUtil;
import com.tencent.wxop.stat.common.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class MonitorEvent extends StatEvent {
	/**
	 * Holds the cached result of CommonUtil.getOperatorName, which is written under "op".
	 */
	private static String osVersionName = null;
	private static String appVersionName;
	private StatAppMonitor appMonitor = null;

	public MonitorEvent(Context context, int sessionIndex, StatAppMonitor appMonitor,
			StatSpecifyReportedInfo accountInfo) {
		super(context, sessionIndex, accountInfo);
		this.appMonitor = appMonitor.clone();
		if (Boolean.FALSE) {
			try {
				System.out.println(Hack.class);
			} catch (Throwable e) {
			}
		}
	}

	@Override
	public EventType getType() {
		return EventType.MONITOR_STAT;
	}

	@Override
	public boolean putFields(JSONObject json) throws JSONException {
		if (this.appMonitor == null) {
			return false;
		}
		json.put("na", this.appMonitor.getInterfaceName());
		json.put("rq", this.appMonitor.getReqSize());
		json.put("rp", this.appMonitor.getRespSize());
		json.put("rt", this.appMonitor.getResultType());
		json.put("tm", this.appMonitor.getMillisecondsConsume());
		json.put("rc", this.appMonitor.getReturnCode());
		json.put("sp", this.appMonitor.getSampling());
		// A null lookup result leaves the cache null, so the lookup is tried again on the next
		// event.
		if (appVersionName == null) {
			appVersionName = CommonUtil.getAppVersionName(this.context);
		}
		JsonUtil.putString(json, "av", appVersionName);
		if (osVersionName == null) {
			osVersionName = CommonUtil.getOperatorName(this.context);
		}
		JsonUtil.putString(json, "op", osVersionName);
		json.put("cn", NetworkManager.getInstance(this.context).getCarrierName());
		return true;
	}

	static {
		appVersionName = null;
	}
}
