/*
 * Entry point for pushed tasks, registered within the process by CatchLogManager. For the
 * upload-log action it parses the JSON extra as a CatchTask and dispatches upload or delete
 * according to operate. For the get-tree action it parses a GetTreeTask and starts a tree upload
 * only if the push is recent. Each push with a non-empty extra records a tracking event before
 * parsing, and malformed JSON is printed and ignored.
 */
package com.didi.sdk.logging.file.catchlog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.didichuxing.omega.sdk.init.OmegaSDK;
import com.google.gson.Gson;

public class UploadLogReceiver extends BroadcastReceiver {

	public static final String ACTION_UPLOAD_LOG = "bamai_upload_log";

	public static final String ACTION_GET_TREE = "bamai_get_tree";

	private static final String TAG = "UploadLogReceiver";

	/**
	 * Both actions carry their task JSON under this same extra key.
	 */
	public static final String EXTRA = "im_message_extra";

	@Override
	public void onReceive(Context context, Intent intent) {
		Log.d("BamaiHttpClient", "receiver push, action = " + intent.getAction());
		if (intent != null) {
			String action = intent.getAction();
			if (ACTION_UPLOAD_LOG.equals(action)) {
				String taskJsonString = intent.getStringExtra(EXTRA);
				if (!TextUtils.isEmpty(taskJsonString)) {
					OmegaSDK.trackEvent("tone_p_x_catchdata_file_receive_socket");
					CatchTask task = parseCatchTask(taskJsonString);
					if (task != null) {//不同类型的任务，做不同的处理
						// Operate values other than upload and delete, such as
						// OPERATE_TYPE_UPDATE, are ignored here.
						if (task.getOperate() == CatchTask.OPERATE_TYPE_UPLOAD) {
							CatchLogManager.Instance.tryUploadLog(task);
						} else if (task.getOperate() == CatchTask.OPERATE_TYPE_DELETE) {
							CatchLogManager.Instance.tryDeleteFile(task);
						}
					}
				}
			} else if (ACTION_GET_TREE.equals(action)) {
				String treeTaskJsonString = intent.getStringExtra(EXTRA);
				if (!TextUtils.isEmpty(treeTaskJsonString)) {
					OmegaSDK.trackEvent("tone_p_x_catchdata_tree_receive_socket");
					GetTreeTask task = parseGetTreeTask(treeTaskJsonString);
					if (task != null) {
						// The push timestamp, compared with epoch milliseconds, must be less than
						// 10000 ms old. For example, a push stamped 12 s ago is dropped and only
						// reported as a timeout event, while a timestamp in the future gives a
						// negative difference and passes.
						if (System.currentTimeMillis() - task.getPushTimestamp() < 10000) {
							CatchLogManager.Instance.tryUploadFileTree(task);
						}else {
							OmegaSDK.trackEvent("tone_p_x_catchdata_tree_timeout_sw");
						}
					}
				}
			}
		}
	}


	/**
	 * Returns null when Gson throws, and onReceive then skips the task.
	 */
	private CatchTask parseCatchTask(String taskJson) {
		CatchTask task = null;
		try {
			task = new Gson().fromJson(taskJson, CatchTask.class);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return task;
	}

	private GetTreeTask parseGetTreeTask(String taskJson) {
		GetTreeTask task = null;
		try {
			task = new Gson().fromJson(taskJson, GetTreeTask.class);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return task;
	}
}
