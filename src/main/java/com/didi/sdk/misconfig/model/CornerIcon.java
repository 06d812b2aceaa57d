/*
 * Describes a corner icon parsed from JSON: its type, text, owning menu id, active time window and
 * id, plus a click flag. Equality and hashing span all seven fields, including the click flag, so
 * the same icon before and after a click compares unequal.
 */
package com.didi.sdk.misconfig.model;

import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class CornerIcon implements Serializable {
    /**
     * Named int values. Nothing in this class checks any field against them, so other values pass
     * through unchanged.
     */
    public static final int IS_CLICKED = 1;
    public static final int IS_NOT_CLICKED = 0;
    public static final int TYPE_SUPERSCRIPT = 1;
    public static final int TYPE_BOTTOMSCRIPT = 2;

    private static final long serialVersionUID = 1L;

    @SerializedName("iconType")
    private int mIconType;

    @SerializedName("iconText")
    private String mIconText;

    @SerializedName("menuId")
    private String mMenuId;

    @SerializedName("startTime")
    private long mStartTime;

    @SerializedName("endTime")
    private long mEndTime;

    @SerializedName("id")
    private long mId;

    private int mIsClicked;

    public CornerIcon() {
        // never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public int getIconType() {
        return mIconType;
    }

    public void setIconType(int iconType) {
        mIconType = iconType;
    }

    public String getIconText() {
        return mIconText;
    }

    public void setIconText(String iconText) {
        mIconText = iconText;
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

    public long getId() {
        return mId;
    }

    public void setId(long id) {
        mId = id;
    }

    /**
     * Returns the raw int flag rather than a boolean.
     */
    public int isIsClicked() {
        return mIsClicked;
    }

    public void setIsClicked(int isClicked) {
        mIsClicked = isClicked;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CornerIcon that = (CornerIcon) o;

        if (mIconType != that.mIconType) return false;
        if (mStartTime != that.mStartTime) return false;
        if (mEndTime != that.mEndTime) return false;
        if (mId != that.mId) return false;
        if (mIsClicked != that.mIsClicked) return false;
        if (mIconText != null ? !mIconText.equals(that.mIconText) : that.mIconText != null) return false;
        return mMenuId != null ? mMenuId.equals(that.mMenuId) : that.mMenuId == null;
    }

    @Override
    public int hashCode() {
        // Uses the same fields as equals. Each long is folded to an int by XOR of its two halves
        // before being mixed in with factor 31.
        int result = mIconType;
        result = 31 * result + (mIconText != null ? mIconText.hashCode() : 0);
        result = 31 * result + (mMenuId != null ? mMenuId.hashCode() : 0);
        result = 31 * result + (int) (mStartTime ^ (mStartTime >>> 32));
        result = 31 * result + (int) (mEndTime ^ (mEndTime >>> 32));
        result = 31 * result + (int) (mId ^ (mId >>> 32));
        result = 31 * result + mIsClicked;
        return result;
    }
}
