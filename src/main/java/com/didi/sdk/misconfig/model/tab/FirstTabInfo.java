/*
 * Gson-bound description of a top-level menu tab for a city. It holds numeric and string menu ids,
 * open and icon-flip status, a link, several icon URLs, an upgrade-link flag, a default submenu id
 * and an array of SecondTabInfo submenus. equals compares 15 fields; menuDesc, mLinkText and
 * defaultSubMenuValid are left out, so tabs differing only in those compare equal. hashCode uses
 * 14 of those 15 and leaves out id, which keeps it consistent with equals. The submenu array is
 * compared and hashed element by element, so SecondTabInfo's own equals decides whether two tabs'
 * submenus match.
 */
package com.didi.sdk.misconfig.model.tab;

import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.Arrays;

public class FirstTabInfo implements Serializable{
    private static final long serialVersionUID = 1L;

    /**
     * Values for defaultSubMenuValid. Its default of 0 equals DEFAULT_SUB_MENU_VALID, so a tab
     * reads as valid until something sets it to 1.
     */
    public static final int DEFAULT_SUB_MENU_VALID = 0;
    public static final int DEFAULT_SUB_MENU_INVALID = 1;

    @SerializedName("cityId")
    private int mCityId;
    @SerializedName("menuId")
    private String mMenuId;
    @SerializedName("menuNumId")
    private int mMenuNumId;
    @SerializedName("openStatus")
    private int mOpenStatus;

    /**
     * Filled from a JSON array. It is null when the key is absent, and the getter hands back the
     * stored array itself.
     */
    @SerializedName("submenuRange")
    private SecondTabInfo[] mSubmenuRange;
    @SerializedName("defaultSubmenu")
    private String mDefaultSubMenu;

    /**
     * Has no annotation, so Gson maps it from a key literally named "id". It is compared in equals
     * but not used in hashCode.
     */
    private long id;

    @SerializedName("name")
    private String mName;

    @SerializedName("iconFlipStatus")
    private int mIconFlipStatus;

    @SerializedName("link")
    private String mLink;

    @SerializedName("menuIcon")
    private String mMenuIcon;

    @SerializedName("sudokuIcon")
    private String mSudokuIconUrl;

    @SerializedName("mapIcon")
    private String mMapIcon;

    @SerializedName("drivingIcon")
    private String mDrivingIcon;

    /**
     * Kept as an int flag rather than a boolean. Its value is passed through unchanged and takes
     * part in equals and hashCode.
     */
    @SerializedName("isUpgradeLink")
    private int mIsUpgradeLink;


    /**
     * 0 有效
     * 1 无效
     */
    private int defaultSubMenuValid;
    /**
     * menuDesc and mLinkText take part in neither equals, hashCode nor toString. menuDesc has no
     * setter, so it is only filled by Gson or Java deserialization.
     */
    @SerializedName("menuDesc")
    private String menuDesc;
    @SerializedName("linkText")
    private String mLinkText;

    public FirstTabInfo() {
        // Keeps a reference to the hotpatch Hack class; never runs
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Arrays.toString prints each submenu's own toString, or "null" for a missing array, instead
     * of an array identity string. menuDesc and mLinkText are not printed.
     */
    @Override
    public String toString() {
        return "FirstTabInfo{" +
                "mCityId=" + mCityId +
                ", mMenuId='" + mMenuId + '\'' +
                ", mMenuNumId=" + mMenuNumId +
                ", mOpenStatus=" + mOpenStatus +
                ", mSubmenuRange=" + Arrays.toString(mSubmenuRange) +
                ", mDefaultSubMenu='" + mDefaultSubMenu + '\'' +
                ", id=" + id +
                ", mName='" + mName + '\'' +
                ", mIconFlipStatus=" + mIconFlipStatus +
                ", mLink='" + mLink + '\'' +
                ", mMenuIcon='" + mMenuIcon + '\'' +
                ", mSudokuIconUrl='" + mSudokuIconUrl + '\'' +
                ", mMapIcon='" + mMapIcon + '\'' +
                ", mDrivingIcon='" + mDrivingIcon + '\'' +
                ", mIsUpgradeLink=" + mIsUpgradeLink +
                ", defaultSubMenuValid=" + defaultSubMenuValid +
                '}';
    }

    public int getCityId() {
        return mCityId;
    }

    public void setCityId(int cityId) {
        mCityId = cityId;
    }

    public String getMenuId() {
        return mMenuId;
    }

    public void setMenuId(String menuId) {
        mMenuId = menuId;
    }

    public int getOpenStatus() {
        return mOpenStatus;
    }

    public void setOpenStatus(int openStatus) {
        mOpenStatus = openStatus;
    }

    public SecondTabInfo[] getSubmenuRange() {
        return mSubmenuRange;
    }

    public void setSubmenuRange(SecondTabInfo[] submenuRange) {
        mSubmenuRange = submenuRange;
    }

    public String getDefaultSubMenu() {
        return mDefaultSubMenu;
    }

    public void setDefaultSubMenu(String defaultSubMenu) {
        mDefaultSubMenu = defaultSubMenu;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return mName;
    }

    public void setName(String name) {
        mName = name;
    }

    public int getIconFlipStatus() {
        return mIconFlipStatus;
    }

    public void setIconFlipStatus(int iconFlipStatus) {
        mIconFlipStatus = iconFlipStatus;
    }

    public String getLink() {
        return mLink;
    }

    public void setLink(String link) {
        mLink = link;
    }

    public String getMenuIcon() {
        return mMenuIcon;
    }

    public void setMenuIcon(String menuIcon) {
        mMenuIcon = menuIcon;
    }

    public String getMapIcon() {
        return mMapIcon;
    }

    public void setMapIcon(String mapIcon) {
        mMapIcon = mapIcon;
    }

    public String getSudokuIconUrl() {
        return mSudokuIconUrl;
    }

    public void setSudokuIconUrl(String sudokuIconUrl) {
        mSudokuIconUrl = sudokuIconUrl;
    }

    public String getDrivingIcon() {
        return mDrivingIcon;
    }

    public void setDrivingIcon(String drivingIcon) {
        mDrivingIcon = drivingIcon;
    }

    public int getMenuNumId() {
        return mMenuNumId;
    }

    public void setMenuNumId(int menuNumId) {
        mMenuNumId = menuNumId;
    }

    public int getIsUpgradeLink() {
        return mIsUpgradeLink;
    }

    public void setIsUpgradeLink(int isUpgradeLink) {
        mIsUpgradeLink = isUpgradeLink;
    }

    /**
     * Returns 0 unless something has set it; this field is not part of equals or hashCode.
     */
    public int getDefaultSubMenuValid() {
        return defaultSubMenuValid;
    }

    public String getMenuDesc() {
        return menuDesc;
    }

    public void setDefaultSubMenuValid(int defaultSubMenuValid) {
        this.defaultSubMenuValid = defaultSubMenuValid;
    }

    public String getLinkText() {
        return mLinkText;
    }

    public void setLinkText(String linkText) {
        mLinkText = linkText;
    }

    /**
     * Six int and long fields are checked first, then the menu id, the submenu array and the
     * remaining strings. Any one mismatch returns false immediately.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        FirstTabInfo that = (FirstTabInfo) o;

        if (mCityId != that.mCityId) return false;
        if (mMenuNumId != that.mMenuNumId) return false;
        if (mOpenStatus != that.mOpenStatus) return false;
        if (id != that.id) return false;
        if (mIconFlipStatus != that.mIconFlipStatus) return false;
        if (mIsUpgradeLink != that.mIsUpgradeLink) return false;
        if (mMenuId != null ? !mMenuId.equals(that.mMenuId) : that.mMenuId != null)
            return false;
        // Arrays.equals treats two null arrays as equal. Otherwise both arrays must have the same
        // length, and each pair at the same index must be equal by SecondTabInfo.equals, so
        // submenu order matters.
        if (!Arrays.equals(mSubmenuRange, that.mSubmenuRange)) return false;
        if (mDefaultSubMenu != null ? !mDefaultSubMenu.equals(that.mDefaultSubMenu) : that.mDefaultSubMenu != null)
            return false;
        if (mName != null ? !mName.equals(that.mName) : that.mName != null)
            return false;
        if (mLink != null ? !mLink.equals(that.mLink) : that.mLink != null)
            return false;
        if (mMenuIcon != null ? !mMenuIcon.equals(that.mMenuIcon) : that.mMenuIcon != null)
            return false;
        if (mSudokuIconUrl != null ? !mSudokuIconUrl.equals(that.mSudokuIconUrl) : that.mSudokuIconUrl != null)
            return false;
        if (mMapIcon != null ? !mMapIcon.equals(that.mMapIcon) : that.mMapIcon != null)
            return false;
        return !(mDrivingIcon != null ? !mDrivingIcon.equals(that.mDrivingIcon) : that.mDrivingIcon != null);

    }

    /**
     * id is skipped here, so tabs that differ only by id share a hash but stay unequal. The
     * contract still holds because equal tabs always match on every hashed field.
     */
    @Override
    public int hashCode() {
        int result = mCityId;
        result = 31 * result + (mMenuId != null ? mMenuId.hashCode() : 0);
        result = 31 * result + mMenuNumId;
        result = 31 * result + mOpenStatus;
        // Arrays.hashCode combines the element hashes. Two arrays holding equal SecondTabInfo
        // elements in the same order therefore hash alike, which matches the Arrays.equals check
        // in equals.
        result = 31 * result + (mSubmenuRange != null ? Arrays.hashCode(mSubmenuRange) : 0);
        result = 31 * result + (mDefaultSubMenu != null ? mDefaultSubMenu.hashCode() : 0);
        result = 31 * result + (mName != null ? mName.hashCode() : 0);
        result = 31 * result + mIconFlipStatus;
        result = 31 * result + (mLink != null ? mLink.hashCode() : 0);
        result = 31 * result + (mMenuIcon != null ? mMenuIcon.hashCode() : 0);
        result = 31 * result + (mSudokuIconUrl != null ? mSudokuIconUrl.hashCode() : 0);
        result = 31 * result + (mMapIcon != null ? mMapIcon.hashCode() : 0);
        result = 31 * result + (mDrivingIcon != null ? mDrivingIcon.hashCode() : 0);
        result = 31 * result + mIsUpgradeLink;
        return result;
    }
}
