/*
 * Reports a named custom event whose payload is either a key-value object or a string array, held
 * in the EventParams that callers fill through getParams. putFields writes the event id and a
 * positive duration, then exactly one of the two payloads. For the key-value form it first merges
 * in the common key-values that StatServiceImpl holds for that event id.
 */
package com.tencent.wxop.stat.event;

import android.content.Context;

import com.didi.hotpatch.Hack;
import com.tencent.wxop.stat.StatServiceImpl;
import com.tencent.wxop.stat.StatSpecifyReportedInfo;

import java.util.Map;
import java.util.Properties;

import org.json.JSONException;
import org.json.JSONObject;

public class CustomEvent extends StatEvent {
	protected EventParams params = new EventParams();
	/**
	 * -1 means no duration; "du" is written only when the value is above zero.
	 */
	private long duration = -1L;

	public CustomEvent(Context context, int statSessionId, String eventid, StatSpecifyReportedInfo accountInfo) {
		super(context, statSessionId, accountInfo);
		this.params.eventId = eventid;
		if (Boolean.FALSE) {
			try {
				System.out.println(Hack.class);
			} catch (Throwable e) {
			}
		}
	}

	@Override
	public EventType getType() {
		return EventType.CUSTOM;
	}

	public void setDuration(long d) {
		this.duration = d;
	}

	@Override
	public boolean putFields(JSONObject json) throws JSONException {
		json.put("ei", this.params.eventId);
		if (this.duration > 0L)
			json.put("du", this.duration);
		// The array form wins: when stringArray is set, keyValues and the common key-values are
		// not sent at all.
		if (this.params.stringArray == null) {
			mergeCommonKeyValues();
			json.put("kv", this.params.keyValues);
		} else {
			json.put("ar", this.params.stringArray);
		}

		return true;
	}

	/**
	 * If keyValues is null or empty, it is replaced by a JSONObject built from the common
	 * Properties. Otherwise each common entry is put in and overwrites an event key of the same
	 * name, and a failing put is printed and skipped. Nothing happens without an event id or
	 * without common values.
	 */
	private void mergeCommonKeyValues() {
		if (this.params.eventId == null)
			return;
		Properties commonKeyValueForKVEvent = StatServiceImpl.getCommonKeyValueForKVEvent(this.params.eventId);
		if ((commonKeyValueForKVEvent == null) || (commonKeyValueForKVEvent.size() <= 0))
			return;
		if ((this.params.keyValues == null) || (this.params.keyValues.length() == 0)) {
			this.params.keyValues = new JSONObject(commonKeyValueForKVEvent);
			return;
		}
		for (Map.Entry entry : commonKeyValueForKVEvent.entrySet()) {
			try {
				this.params.keyValues.put(entry.getKey().toString(), entry.getValue());
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

	}

	public EventParams getParams() {
		return this.params;
	}
}
