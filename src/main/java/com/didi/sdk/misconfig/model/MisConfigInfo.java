/*
 * Gson-mapped response envelope for a configuration request. It holds a status code, a message, a
 * server time, a version string and a MisConfigConcreteInfo payload, and each field has a plain
 * getter and setter. mIsCityChanged has no @SerializedName, so Gson reads and writes it under its
 * own field name.
 */
package com.didi.sdk.misconfig.model;

import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class MisConfigInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    @SerializedName("errno")
    private int             mErrno = 1;
    @SerializedName("errmsg")
    private String          mErrmsg;
    @SerializedName("curtime")
    private long            mCurTime;
    @SerializedName("data")
    private MisConfigConcreteInfo mData;
    @SerializedName("curVersion")
    private String          mCurVersion;
    /**
     * Not tied to a JSON key by annotation; it stays false unless set or unless the JSON carries a
     * key spelled exactly like the field.
     */
    private boolean         mIsCityChanged;

    public MisConfigInfo() {
        // Keeps a reference to the hotpatch Hack class; never runs
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public int getErrno() {
        return mErrno;
    }

    public void setErrno(int errno) {
        mErrno = errno;
    }

    public String getErrmsg() {
        return mErrmsg;
    }

    public void setErrmsg(String errmsg) {
        mErrmsg = errmsg;
    }

    public long getCurTime() {
        return mCurTime;
    }

    public void setCurTime(long curTime) {
        mCurTime = curTime;
    }

    public MisConfigConcreteInfo getData() {
        return mData;
    }

    public void setData(MisConfigConcreteInfo data) {
        mData = data;
    }

    public String getCurVersion() {
        return mCurVersion;
    }

    public void setCurVersion(String curVersion) {
        mCurVersion = curVersion;
    }

    /**
     * The doubled "Is" in the name comes from the field name mIsCityChanged; it just returns the
     * stored flag.
     */
    public boolean isIsCityChanged() {
        return mIsCityChanged;
    }

    public void setIsCityChanged(boolean isCityChanged) {
        mIsCityChanged = isCityChanged;
    }

}
