/*
 * Reports a page view as a PAGE_VIEW event carrying the page id, the referring page and an
 * optional duration.
 */
package com.tencent.wxop.stat.event;

import android.content.Context;

import com.didi.hotpatch.Hack;
import com.tencent.wxop.stat.StatSpecifyReportedInfo;
import com.tencent.wxop.stat.common.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class PageViewEvent extends StatEvent {
	/**
	 * Boxed so that null can mean no duration. Any non-null value is written, including zero or a
	 * negative number.
	 */
	Long duration = null;
	String referrer;
	String pageId;

	public PageViewEvent(Context context, String pageReferrer, String pageId, int statSessionId, Long duration,
			StatSpecifyReportedInfo accountInfo) {
		super(context, statSessionId, accountInfo);
		this.referrer = pageReferrer;
		this.pageId = pageId;
		this.duration = duration;
		if (Boolean.FALSE) {
			try {
				System.out.println(Hack.class);
			} catch (Throwable e) {
			}
		}
	}

	@Override
	public EventType getType() {
		return EventType.PAGE_VIEW;
	}

	@Override
	public boolean putFields(JSONObject json) throws JSONException {
		JsonUtil.putString(json, "pi", this.pageId);
		JsonUtil.putString(json, "rf", this.referrer);
		if (this.duration != null) {
			json.put("du", this.duration);
		}

		return true;
	}
}
