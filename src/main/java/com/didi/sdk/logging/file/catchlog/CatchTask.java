/*
 * Gson model of a pushed catch-log task. operate selects upload, delete or update, while log_type
 * and log_path decide which files are involved. getCatchRange turns logType into a day count.
 * getTargetFiles turns the comma-separated log_path into Files under the app root, dropping any
 * entry that resolves outside that root.
 */
package com.didi.sdk.logging.file.catchlog;

import android.text.TextUtils;

import com.didi.sdk.logging.file.Util;
import com.didichuxing.foundation.util.ProcessUtil;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class CatchTask {

	/**
	 * 捞取日志
	 */
	public static final int OPERATE_TYPE_UPLOAD = 0;

	/**
	 * 删除日志
	 */
	public static final int OPERATE_TYPE_DELETE = 1;

	/**
	 * 更新任务
	 */
	public static final int OPERATE_TYPE_UPDATE = 2;


	/**
	 * Stays 0 when the JSON omits log_type, which getCatchRange maps to one day.
	 */
	@SerializedName("log_type")
	private int logType = 0;
	@SerializedName("operate")
	private int operate;
	@SerializedName("event_id")
	private String eventId;
	@SerializedName("event_type")
	private int eventType;
	@SerializedName("task_id")
	private String taskId;
	@SerializedName("log_path")
	private String logPath;
	@SerializedName("desc")
	private String desc;

	public boolean hasTaskId() {
		return !TextUtils.isEmpty(taskId);
	}

	public String getTaskId() {
		return taskId;
	}

	public int getLogType() {
		return logType;
	}

	/**
	 * 获取捞取log的天数
	 * 与logType关联
	 */
	public int getCatchRange() {
			// Examples: logType 0 gives 1 day, 1 gives 7 days, and any other value such as 3 gives
			// that many days. A value of -1 gives -1, which collectRecentLogFiles treats as no
			// days.
			int range = 1;
			if (logType == 1) {
				range = 7;
			} else if (logType != 0){
				range = logType;
			}
			return range;
	}

	/**
	 * 获取路径对应的File数组
	 */
	public File[] getTargetFiles() {
		if (TextUtils.isEmpty(logPath)) {
			return new File[0];
		}

		// Each comma-separated entry is resolved relative to the app root, so "files/a.log,cache"
		// becomes two Files under it. Entries whose canonical path leaves the root, such as
		// "../x", are dropped.
		String [] subPaths = logPath.split(",");
		File [] targets = null;
		if (subPaths.length > 0) {
			File appRootDir = Util.getAppRootDir(ProcessUtil.getPackageName());
			List<File> resolved = new ArrayList<>();
			for (int i = 0; i < subPaths.length; i++) {
				File target = new File(appRootDir, subPaths[i]);
				if (isInsideDir(appRootDir, target)) {
					resolved.add(target);
				}
			}
			targets = resolved.toArray(new File[resolved.size()]);
		}else {
			targets = new File[0];
		}

		return targets;
	}

	/**
	 * Compares canonical paths, so ".." segments and symlinks are resolved first. The target
	 * passes if it equals the base or starts with the base plus a separator, which stops a sibling
	 * such as "/data/appX" from matching base "/data/app". A null base falls back to the working
	 * directory, and any IOException counts as outside.
	 */
	private static boolean isInsideDir(File baseDir, File target) {
		try {
			File base = baseDir != null ? baseDir : new File("").getAbsoluteFile();
			String basePath = base.getCanonicalPath();
			String targetPath = target.getCanonicalPath();
			String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
			return targetPath.equals(basePath) || targetPath.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	/**
	 * 获取任务的操作类型
	 */
	public int getOperate() {
		return operate;
	}
}
