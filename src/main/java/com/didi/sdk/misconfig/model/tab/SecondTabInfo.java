/*
 * Gson-bound submenu entry carried in FirstTabInfo's submenu array. It holds a name, a string and
 * a numeric submenu id, gray and light icon URLs, a subtitle, a map icon, a strong-display flag, a
 * parent menu number and a combo type. Only the name, the two submenu ids and the two icons feed
 * equals and hashCode, and FirstTabInfo relies on these through Arrays.equals and Arrays.hashCode.
 */
package com.didi.sdk.misconfig.model.tab;

import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class SecondTabInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    @SerializedName("name")
    private String mName;
    @SerializedName("subMenuId")
    private String mSubMenuId;
    @SerializedName("subMenuNumId")
    private int mSubMenuNumId;
    @SerializedName("grayIcon")
    private String mGrayIcon;
    @SerializedName("lightIcon")
    private String mLightIcon;

    /**
     * subTitle and mapIcon have no annotation, so Gson binds them to JSON keys spelled exactly
     * "subTitle" and "mapIcon".
     */
    private String subTitle;

    private String mapIcon;

    /**
     * Stored as an int flag. Its meaning is not interpreted anywhere in this class.
     */
    @SerializedName("strongDisplay")
    private int strongDisplay;

    /**
     * Copies the parent tab's numeric menu id onto the submenu under the same JSON key name that
     * FirstTabInfo uses.
     */
    @SerializedName("menuNumId")
    private int menuNumId;

    public SecondTabInfo() {
        // Keeps a reference to the hotpatch Hack class; never runs
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public String getName() {
        return mName;
    }

    public String getMapIcon() {
        return mapIcon;
    }

    public int getStrongDisplay() {
        return strongDisplay;
    }

    public int getMenuNumId() {
        return menuNumId;
    }

    public void setMenuNumId(int menuNumId) {
        this.menuNumId = menuNumId;
    }

    public void setName(String name) {
        mName = name;
    }

    public String getSubMenuId() {
        return mSubMenuId;
    }

    public void setSubMenuId(String subMenuId) {
        mSubMenuId = subMenuId;
    }

    public String getGrayIcon() {
        return mGrayIcon;
    }

    public void setGrayIcon(String grayIcon) {
        mGrayIcon = grayIcon;
    }

    public String getLightIcon() {
        return mLightIcon;
    }

    public void setLightIcon(String lightIcon) {
        mLightIcon = lightIcon;
    }

    public int getSubMenuNumId() {
        return mSubMenuNumId;
    }

    public void setSubMenuNumId(int subMenuNumId) {
        mSubMenuNumId = subMenuNumId;
    }

    public void setSubTitle(String st)
    {
        subTitle = st;
    }

    public String getSubTitle()
    {
        return subTitle;
    }


    public void setMapIcon(String icon)
    {
        mapIcon = icon;
    }

    public void setStrongDisplay(int strongDisplay){
        this.strongDisplay = strongDisplay;
    }
    /**
     * Declared among the methods but still a normal Gson-mapped field. Like the other later-added
     * fields, it is left out of equals and hashCode.
     */
    @SerializedName("comboType")
    private int comboType;

    public int getComboType() {
        return comboType;
    }

    public void setComboType(int comboType) {
        this.comboType = comboType;
    }

    /**
     * Compares only the name, the two submenu ids and the two icons. Two entries that differ only
     * in subtitle, map icon, strong display, menu number or combo type are equal, and so are the
     * tabs that contain them.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        SecondTabInfo that = (SecondTabInfo) o;

        if (mSubMenuNumId != that.mSubMenuNumId) return false;
        if (mName != null ? !mName.equals(that.mName) : that.mName != null)
            return false;
        if (mSubMenuId != null ? !mSubMenuId.equals(that.mSubMenuId) : that.mSubMenuId != null)
            return false;
        if (mGrayIcon != null ? !mGrayIcon.equals(that.mGrayIcon) : that.mGrayIcon != null)
            return false;
        return !(mLightIcon != null ? !mLightIcon.equals(that.mLightIcon) : that.mLightIcon != null);

    }

    /**
     * Example: with every string null and mSubMenuNumId 3, result steps through 0, 0, 3, 93 and
     * ends at 2883.
     */
    @Override
    public int hashCode() {
        int result = mName != null ? mName.hashCode() : 0;
        result = 31 * result + (mSubMenuId != null ? mSubMenuId.hashCode() : 0);
        result = 31 * result + mSubMenuNumId;
        result = 31 * result + (mGrayIcon != null ? mGrayIcon.hashCode() : 0);
        result = 31 * result + (mLightIcon != null ? mLightIcon.hashCode() : 0);
        return result;
    }
}
