package com.didi.sdk.misconfig.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A start-up red dot on a business tab ("startUps" in the config): shown with its icon between
 * startTime and endTime (seconds); keep 1 keeps it after a click, keep 0 hides it once clicked.
 */
public class StartUpRedDot implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("startTime")
    private long mStartTime;
    @SerializedName("endTime")
    private long mEndTime;
    @SerializedName("id")
    private long mId;
    @SerializedName("menuId")
    private String mMenuId;
    @SerializedName("keep")
    private long mKeep;
    @SerializedName("icon")
    private String mIcon;
    private int mIsClicked;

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

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    public String getMenuId() {
        return mMenuId;
    }

    public void setMenuId(String menuId) {
        mMenuId = menuId;
    }

    public long getKeep() {
        return mKeep;
    }

    public void setKeep(long keep) {
        mKeep = keep;
    }

    public String getIcon() {
        return mIcon;
    }

    public void setIcon(String icon) {
        mIcon = icon;
    }

    /**
     * 1 once clicked, 0 before, as RedDot.
     */
    public int isIsClicked() {
        return mIsClicked;
    }

    public void setIsClicked(int isClicked) {
        mIsClicked = isClicked;
    }
}
