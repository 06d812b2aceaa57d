/*
 * Holds one red-dot or news alert as parsed by Gson from the JSON keys stime, etime, id and
 * entranceId, plus a click state that has no JSON key annotation. It is Serializable so it can
 * travel with its SideBarEntranceItem, and it is used in the redDots and news lists of
 * SideBarConfig.
 */
package com.didi.sdk.sidebar.model;

import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class NewMsgAlert implements Serializable {

    /**
     * The two values stored in mIsClicked; a new object starts at 0, IS_NOT_CLICKED.
     */
    public static final int IS_CLICKED = 1;
    public static final int IS_NOT_CLICKED = 0;

    private static final long serialVersionUID = 1L;
    @SerializedName("stime")
    private long mStime;
    @SerializedName("etime")
    private long mEtime;
    @SerializedName("id")
    private long mId;
    @SerializedName("entranceId")
    private String mEntraceId;
    private int mIsClicked; // 0:未点击过，1:已点击过

    public NewMsgAlert() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Static accessor for the fixed serialization version, which is 1.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }

    public long getStime() {
        return mStime;
    }

    public void setStime(long stime) {
        mStime = stime;
    }

    public long getEtime() {
        return mEtime;
    }

    public void setEtime(long etime) {
        mEtime = etime;
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public String getEntraceId() {
        return mEntraceId;
    }

    public void setEntraceId(String entraceId) {
        mEntraceId = entraceId;
    }

    public int getIsClicked() {
        return mIsClicked;
    }

    public void setIsClicked(int isClicked) {
        mIsClicked = isClicked;
    }
}
