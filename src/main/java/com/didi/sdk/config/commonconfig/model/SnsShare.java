/*
 * Holds one string per sharing channel, read from the QZone, QQ and sinaWeibo keys under
 * CommonConfig's sns_share object.
 */
package com.didi.sdk.config.commonconfig.model;

import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 分享配置信息
 */
public class SnsShare implements Serializable{

    private static final long serialVersionUID = 1L;

    @SerializedName("QZone")
    private String mQzone;
    @SerializedName("QQ")
    private String mQq;
    @SerializedName("sinaWeibo")
    private String mSinaWeibo;

    public SnsShare() {
        // never runs; only references the hotpatch class
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignored) {
            }
        }
    }

    /**
     * There are getters only, so these values can be set solely by parsing, and each is null when
     * its key is missing. Keys are case-sensitive, so a qq key would not fill mQq.
     */
    public String getQzone() {
        return mQzone;
    }

    public String getQq() {
        return mQq;
    }

    public String getSinaWeibo() {
        return mSinaWeibo;
    }

}
