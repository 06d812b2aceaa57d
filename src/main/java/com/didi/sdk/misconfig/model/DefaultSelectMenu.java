/*
 * Plain data holder that Gson fills from one defaultSelectMenu entry of the config and the app
 * reads and updates through getters and setters; being Serializable, whole objects can be written
 * out and read back.
 */
package com.didi.sdk.misconfig.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * The business the home selects first while the campaign runs ("defaultSelectMenu" in the
 * config): menuId between startTime and endTime (seconds), offered once (isShown turns 1).
 */
public class DefaultSelectMenu implements Serializable {
    /**
     * Fixed, so a serialized copy still reads back after changes that keep the fields compatible.
     */
    private static final long serialVersionUID = 1L;

    @SerializedName("id")
    private int mId;
    @SerializedName("menuId")
    private String mMenuId;
    @SerializedName("startTime")
    private long mStartTime;
    @SerializedName("endTime")
    private long mEndTime;
    private int mIsShown;

    public int getId() {
        return mId;
    }

    public void setId(int id) {
        mId = id;
    }

    public String getMenuId() {
        return mMenuId;
    }

    public void setMenuId(String menuId) {
        mMenuId = menuId;
    }

    public long getStartTime() {
        return mStartTime;
    }

    public void setStartTime(long startTime) {
        mStartTime = startTime;
    }

    public long getEndTime() {
        return mEndTime;
    }

    public void setEndTime(long endTime) {
        mEndTime = endTime;
    }

    public int getIsShown() {
        return mIsShown;
    }

    public void setIsShown(int isShown) {
        mIsShown = isShown;
    }
}
