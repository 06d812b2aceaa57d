/*
 * Holds fixed error messages that each start with a numeric code, and reads that code back out of
 * such a message with a regular expression.
 */
package com.didi.speechwakeup.utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class SpeechError {
	// 唤醒错误码
	public static final String ERROR_WAKE_UP_INIT = String.format("#10001, wakeUp init failed ");
	public static final String ERROR_WAKE_UP_START = String.format("#10002, wakeUp start failed ");
	public static final String ERROR_WAKE_UP_PARAMS = String.format("#10003, wakeUp params is error ");


	// 硬件服务错误码
	public static final String ERROR_MIC_RECORD = String.format("#20001, audioRecord start failed, maybe recording  permission is forbidden ");


	public static final String ERROR_UNKNOWN = String.format("#90001, the error is unknown ");


	/**
	 * 返回出错描述中的错误码
	 *
	 * @param msg
	 *            出错描述
	 * @return 出错描述的错误码
	 */
	public static int getErrorNumber(String msg) {
		// The code is the digits before the first comma, and any leading '#' or '-' is skipped.
		// For example, "#10002, wakeUp start failed " gives 10002, and "-5, x" gives 5. Text with
		// no match returns -1. Digits beyond int range make parseInt throw NumberFormatException.
		String regex = "^#?-?(\\d+)[\t]*,.+"; // 匹配错误码
		Pattern p = Pattern.compile(regex);
		Matcher matcher = p.matcher(msg);
		if (matcher.find()) {
			return Math.abs(Integer.parseInt(matcher.group(1)));
		}

		return -1;
	};

}
