package com.didi.sdk.logging.file.catchlog;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;

/**
 * A pushed request for the app's file tree, built by Gson from the push's JSON.
 */
public class GetTreeTask {
    @SerializedName("task_id")
    private String taskId;
    @SerializedName("push_timestamp")
    private long pushTimestamp;

    public String getTaskId() {
        return taskId;
    }

    public boolean hasTaskId() {
        return !TextUtils.isEmpty(taskId);
    }

    /** When the request was pushed, in milliseconds. */
    public long getPushTimestamp() {
        return pushTimestamp;
    }
}
