/*
 * Reports the session environment: the user type, an optional config object, an ncts flag, and
 * whatever EnvironmentInfo writes without a thread. StatEvent.buildJson skips "av" and "ch" for
 * this event type.
 */
package com.tencent.wxop.stat.event;

import android.content.Context;

import com.didi.hotpatch.Hack;
import com.tencent.wxop.stat.StatSpecifyReportedInfo;
import com.tencent.wxop.stat.common.CommonUtil;
import com.tencent.wxop.stat.common.EnvironmentInfo;

import org.json.JSONException;
import org.json.JSONObject;

public class SessionEnvEvent extends StatEvent {
	private EnvironmentInfo envInfo;
	private JSONObject config;

	public SessionEnvEvent(Context context, int sessionIndex, JSONObject config,
			StatSpecifyReportedInfo accountInfo) {
		super(context, sessionIndex, accountInfo);
		this.envInfo = null;
		this.config = null;
		// The environment is captured when the event is created, not when it is serialized.
		this.envInfo = new EnvironmentInfo(context);
		this.config = config;
		if (Boolean.FALSE) {
			try {
				System.out.println(Hack.class);
			} catch (Throwable e) {
			}
		}
	}

	@Override
	public EventType getType() {
		return EventType.SESSION_ENV;
	}

	@Override
	public boolean putFields(JSONObject json) throws JSONException {
		if (this.userInfo != null) {
			// buildJson has already put this same "ut" value, so this put overwrites it with an
			// equal one.
			json.put("ut", this.userInfo.getUserType());
		}
		if (this.config != null) {
			json.put("cfg", this.config);
		}
		if (CommonUtil.isNctsEnabled(this.context)) {
			json.put("ncts", 1);
		}
		this.envInfo.writeJson(json, null);
		return true;
	}
}
