/*
 * Holds a binding status with its source, channel ID and notice text, plus int constants for bound
 * (1), unbound (0) and unknown (-1000). The accessors use snake_case names such as getSign_status
 * over camelCase fields.
 */
package com.didi.sdk.sidebar.setup.model;

import com.didi.hotpatch.Hack;

public class SignInfo {
    public static final int SIGN_STATUS_BIND = 1;
    public static final int SIGN_STATUS_UNBIND = 0;
    public static final int SIGN_STATUS_UNKNOW = -1000;

    /**
     * Defaults to 0, which equals SIGN_STATUS_UNBIND, so a fresh SignInfo reads as unbound rather
     * than SIGN_STATUS_UNKNOW until set.
     */
    private int signStatus;    // 状态 1已绑定  0未绑定
    private int signSource;    // 绑定来源
    private int channelId;     // 渠道ID
    private String noticeMsg;  // 提示文案

    public SignInfo() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public int getSign_status() {
        return signStatus;
    }

    /**
     * No check limits the value to the three constants above.
     */
    public void setSign_status(int signStatus) {
        this.signStatus = signStatus;
    }

    public int getSign_source() {
        return signSource;
    }

    public void setSign_source(int signSource) {
        this.signSource = signSource;
    }

    public int getChannel_id() {
        return channelId;
    }

    public void setChannel_id(int channelId) {
        this.channelId = channelId;
    }

    public String getNotice_msg() {
        return noticeMsg;
    }

    public void setNotice_msg(String noticeMsg) {
        this.noticeMsg = noticeMsg;
    }
}
