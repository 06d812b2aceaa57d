/*
 * Sends debug records to a logger named DiDiDownload, created on first use. Log writes at info
 * level and LogE at error level. Each call first replaces null arguments with empty strings, then
 * emits two events: one with the class and function names and one with the message and a tag ID.
 * Any exception is printed rather than passed to the caller.
 */
package com.didi.sdk.download.util;

import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>Description:Log日志打印类</p>
 * 封装日志打印方法
 */
public class DeBugLog {
	private static final String TAG = "DiDiDownload";
	private static Logger logger;

	public static void Log(String cName, String fName, String msg, String tagId) {
		try {
			if (logger == null) {
				logger = LoggerFactory.getLogger(TAG);
			}
			if (cName == null) {
				cName = "";
			}
			if (fName == null) {
				fName = "";
			}
			if (msg == null) {
				msg = "";
			}
			if (tagId == null) {
				tagId = "";
			}
			Map<String, String> x = new HashMap<String, String>();
			x.put("cName", cName);
			x.put("fName", fName);
			logger.infoEvent(TAG, x);
			x.clear();
			x.put("msg", msg);
			// Only the part from '@' onward is kept when '@' is not the first character, so
			// "Downloader@1a2b" is logged as "@1a2b"; a tag with no '@', or one starting with '@',
			// is kept whole.
			int index = tagId.indexOf("@");
			x.put("tagID", index > 0 ? tagId.substring(index) : tagId);
			logger.infoEvent(TAG, x);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	public static void LogE(String cName, String fName, String msg, String tagId) {
		try {
			if (logger == null) {
				logger = LoggerFactory.getLogger(TAG);
			}
			if (cName == null) {
				cName = "";
			}
			if (fName == null) {
				fName = "";
			}
			if (msg == null) {
				msg = "";
			}
			if (tagId == null) {
				tagId = "";
			}
			Map<String, String> x = new HashMap<String, String>();
			x.put("cName", cName);
			x.put("fName", fName);
			logger.errorEvent(TAG, x);
			x.clear();
			x.put("msg", msg);
			int index = tagId.indexOf("@");
			x.put("tagID", index > 0 ? tagId.substring(index) : tagId);
			logger.errorEvent(TAG, x);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
