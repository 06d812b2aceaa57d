package com.didi.sdk.push.manager;

/**
 * A push message as its listener gets it: the payload and where it came from.
 */
public class DPushBody {
    private byte[] data;
    private long activityId;
    private String topic;
    private Long pid;

    public byte[] getData() {
        return data;
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public long getActivityId() {
        return activityId;
    }

    public void setActivityId(long activityId) {
        this.activityId = activityId;
    }

    public String getTopic() {
        return topic;
    }

    public void setTopic(String topic) {
        this.topic = topic;
    }

    public Long getPid() {
        return pid;
    }

    public void setPid(Long pid) {
        this.pid = pid;
    }
}
