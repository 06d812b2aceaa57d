/*
 * Gson-bound record of a red-dot marker tied to a menu and submenu id. It has a time window, a
 * name, an id and a click state. equals and hashCode cover every data field, including the click
 * state, which is not read from an annotated JSON key.
 */
package com.didi.sdk.misconfig.model;

import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class RedDot implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * The two values meant for mIsClicked. The class stores whatever int it is given and does not
     * check it against these.
     */
    public static final int IS_CLICKED = 1;
    public static final int IS_NOT_CLICKED = 0;

    @SerializedName("startTime")
    private long mStartTime;
    @SerializedName("endTime")
    private long mEndTime;
    @SerializedName("name")
    private String mName;
    @SerializedName("menuId")
    private String mMenuId;
    @SerializedName("subMenuId")
    private String mSubMenuId;
    @SerializedName("id")
    private long mId;
    private int mIsClicked;

    public RedDot() {
        // Keeps a reference to the hotpatch Hack class; never runs
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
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

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getMenuId() {
        return mMenuId;
    }

    public void setMenuId(String menuId) {
        mMenuId = menuId;
    }

    public String getSubMenuId() {
        return mSubMenuId;
    }

    public void setSubMenuId(String subMenuId) {
        mSubMenuId = subMenuId;
    }

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    /**
     * Returns the raw int rather than a boolean. Callers compare it with IS_CLICKED or
     * IS_NOT_CLICKED.
     */
    public int isIsClicked() {
        return mIsClicked;
    }

    public void setIsClicked(int isClicked) {
        mIsClicked = isClicked;
    }

    /**
     * Exact class match is required. The primitive fields, including mIsClicked, are checked
     * before the null-safe string comparisons.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        RedDot redDot = (RedDot) o;

        if (mStartTime != redDot.mStartTime) return false;
        if (mEndTime != redDot.mEndTime) return false;
        if (mId != redDot.mId) return false;
        if (mIsClicked != redDot.mIsClicked) return false;
        if (mName != null ? !mName.equals(redDot.mName) : redDot.mName != null) return false;
        if (mMenuId != null ? !mMenuId.equals(redDot.mMenuId) : redDot.mMenuId != null)
            return false;
        return !(mSubMenuId != null ? !mSubMenuId.equals(redDot.mSubMenuId) : redDot.mSubMenuId != null);

    }

    @Override
    public int hashCode() {
        int result = mName != null ? mName.hashCode() : 0;
        result = 31 * result + (mMenuId != null ? mMenuId.hashCode() : 0);
        result = 31 * result + (mSubMenuId != null ? mSubMenuId.hashCode() : 0);
        result = 31 * result + (int) (mStartTime ^ (mStartTime >>> 32));
        result = 31 * result + (int) (mEndTime ^ (mEndTime >>> 32));
        result = 31 * result + (int) (mId ^ (mId >>> 32));
        // The int is added directly, so IS_CLICKED and IS_NOT_CLICKED give hashes that differ by
        // exactly 1 when all other fields match.
        result = 31 * result + mIsClicked;
        return result;
    }
}
