/*
 * Serializable data holder for a tab ordering entry: a name, an array of TabId menu items, a
 * default-selected menu key, a start/end time pair, an id and a local shown flag. Gson fills the
 * annotated fields by their JSON keys, while mIsShown has no annotation and keeps its IS_NOT_SHOWN
 * default unless set. equals and hashCode cover the same seven fields, so instances behave
 * consistently as HashMap keys or set members.
 */
package com.didi.sdk.misconfig.model.tab;

import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

public class TabSortInfo implements Serializable {

    /**
     * Explicit version id; without it, Java serialization would derive one from the class shape
     * and reject previously stored streams after any member change.
     */
    private static final long serialVersionUID = 1;

    public static final int IS_SHOWN = 1; // 已展示
    public static final int IS_NOT_SHOWN = 0; // 是否已展示，默认为0 false

    /**
     * TabSortInfo对应的名称的tag
     */
    @SerializedName("name")
    private String mName;

    /**
     * TabSortInfo对应的mMenuList的tag
     */
    @SerializedName("menuList")
    private TabId[] mMenuList;

    /**
     * TabSortInfo对应的默认选中item的tag
     */
    @SerializedName("selectMenu")
    private String mSelectMenu;

    @SerializedName("startTime")
    private long mStartTime;

    @SerializedName("endTime")
    private long mEndTime;

    @SerializedName("id")
    private long mId;

    /**
     * 是否已经展示，默认为false
     */
    private int mIsShown = IS_NOT_SHOWN;

    public TabSortInfo() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public TabId[] getMenuList() {
        return mMenuList;
    }

    public void setMenuList(TabId[] menuList) {
        mMenuList = menuList;
    }

    public String getSelectMenu() {
        return mSelectMenu;
    }

    public void setSelectMenu(String selectMenu) {
        mSelectMenu = selectMenu;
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

    public void setId(int id) {
        mId = id;
    }

    public int getIsShown() {
        return mIsShown;
    }

    public void setIsShown(int isShown) {
        mIsShown = isShown;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        TabSortInfo that = (TabSortInfo) o;

        if (mStartTime != that.mStartTime) {
            return false;
        }
        if (mEndTime != that.mEndTime) {
            return false;
        }
        if (mId != that.mId) {
            return false;
        }
        if (mIsShown != that.mIsShown) {
            return false;
        }
        if (mName != null ? !mName.equals(that.mName) : that.mName != null) {
            return false;
        }
        // Arrays.equals compares the TabId arrays element by element, so two separately
        // deserialized lists with equal items match, and two null arrays also match.
        if (!Arrays.equals(mMenuList, that.mMenuList)) {
            return false;
        }
        return mSelectMenu != null ? mSelectMenu.equals(that.mSelectMenu) : that.mSelectMenu == null;
    }

    @Override
    public int hashCode() {
        // A null name contributes 0, mirroring the null checks in equals.
        int result = mName != null ? mName.hashCode() : 0;
        result = 31 * result + (mMenuList != null ? Arrays.hashCode(mMenuList) : 0);
        result = 31 * result + (mSelectMenu != null ? mSelectMenu.hashCode() : 0);
        // Folds the 64-bit long into 32 bits by XOR of its halves: a start time of 0x100000002
        // gives (int)(0x100000002 ^ 0x1) = 3.
        result = 31 * result + (int) (mStartTime ^ (mStartTime >>> 32));
        result = 31 * result + (int) (mEndTime ^ (mEndTime >>> 32));
        result = 31 * result + (int) (mId ^ (mId >>> 32));
        result = 31 * result + mIsShown;
        return result;
    }
}
