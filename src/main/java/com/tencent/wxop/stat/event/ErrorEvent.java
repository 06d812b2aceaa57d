/*
 * Reports an error as a stack-trace string plus an error type. The trace comes either from a
 * caller-given string cut to a length limit or from a Throwable's printed stack trace. putFields
 * writes the trace and the type, and for types 2 and 3 also has EnvironmentInfo write its data
 * together with the stored thread.
 */
package com.tencent.wxop.stat.event;

import android.content.Context;

import com.didi.hotpatch.Hack;
import com.tencent.wxop.stat.StatConfig;
import com.tencent.wxop.stat.StatSpecifyReportedInfo;
import com.tencent.wxop.stat.common.EnvironmentInfo;
import com.tencent.wxop.stat.common.JsonUtil;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

public class ErrorEvent extends StatEvent {
	private String stackTrace;
	private int maxLength = 100;

	// types 2 and 3 also report thread information
	private int errorType;
	private Thread thread = null;

	/**
	 * A zero or negative maxErrorLength falls back to StatConfig.getMaxReportEventLength(). For
	 * example, a 500-character string with a limit of 100 keeps its first 100 characters. A null
	 * string leaves stackTrace null.
	 */
	public ErrorEvent(Context context, int sessionIndex, String errorString, int errorType, int maxErrorLength,
			Thread thread, StatSpecifyReportedInfo accountInfo) {
		super(context, sessionIndex, accountInfo);

		if (errorString != null) {
			maxErrorLength = maxErrorLength > 0 ? maxErrorLength : StatConfig.getMaxReportEventLength();
			if (errorString.length() <= maxErrorLength)
				this.stackTrace = errorString;
			else
				this.stackTrace = errorString.substring(0, maxErrorLength);
		}

		this.thread = thread;
		this.errorType = errorType;
		if (Boolean.FALSE) {
			try {
				System.out.println(Hack.class);
			} catch (Throwable e) {
			}
		}
	}

	/**
	 * The Throwable constructors do not truncate the trace.
	 */
	public ErrorEvent(Context context, int sessionIndex, int errorType, Throwable throwable, Thread thread,
			StatSpecifyReportedInfo accountInfo) {
		super(context, sessionIndex, accountInfo);

		fillError(errorType, throwable);
		this.thread = thread;
		if (Boolean.FALSE) {
			try {
				System.out.println(Hack.class);
			} catch (Throwable e) {
			}
		}

	}

	public ErrorEvent(Context context, int sessionIndex, int errorType, Throwable throwable,
			StatSpecifyReportedInfo statSpecifyReportedInfo) {
		super(context, sessionIndex, statSpecifyReportedInfo);

		fillError(errorType, throwable);
		if (Boolean.FALSE) {
			try {
				System.out.println(Hack.class);
			} catch (Throwable e) {
			}
		}

	}

	/**
	 * With a null throwable neither stackTrace nor errorType is set, so errorType keeps its
	 * default of 0 and no thread data is written.
	 */
	private void fillError(int type, Throwable throwable) {
		if (throwable != null) {
			StringWriter writer = new StringWriter();
			PrintWriter printWriter = new PrintWriter(writer);
			throwable.printStackTrace(printWriter);
			this.stackTrace = writer.toString();

			this.errorType = type;
			printWriter.close();
		}
	}

	@Override
	public EventType getType() {
		return EventType.ERROR;
	}

	@Override
	public boolean putFields(JSONObject json) throws JSONException {
		JsonUtil.putString(json, "er", this.stackTrace);
		json.put("ea", this.errorType);
		if ((this.errorType == 2) || (this.errorType == 3)) {
			// The thread may be null here, as it is when the constructor without a thread argument
			// was used.
			new EnvironmentInfo(this.context).writeJson(json, this.thread);
		}
		return true;
	}
}
