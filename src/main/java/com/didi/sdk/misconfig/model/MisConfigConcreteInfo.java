/*
 * Aggregates one configuration payload deserialized by Gson: city and country ids, menu and tab
 * data, red dots, start-up dots, corner and car icons, entry operations and several nested
 * settings objects. Getters return the stored arrays, lists and objects themselves, so changes
 * made through them alter this instance. Equality covers only a subset of fields. It compares
 * arrays element by element and lists via List.equals, so two payloads can be equal while
 * differing in fields outside that subset.
 */
package com.didi.sdk.misconfig.model;

import com.didi.hotpatch.Hack;
import com.didi.sdk.misconfig.model.tab.FirstTabInfo;
import com.didi.sdk.misconfig.model.tab.TabSortInfo;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class MisConfigConcreteInfo implements Serializable{
    private static final long serialVersionUID = 1L;

    /**
     * Kept as a raw Gson JsonObject with no fixed shape. Only a getter exists for it.
     */
    @SerializedName("customTag")
    private JsonObject mCustomTag;

    @SerializedName("cityId")
    private int mCityId;

    /**
     * Exposed through getOpneId, with no setter.
     */
    @SerializedName("openid")
    private String openid;

    @SerializedName("countryId")
    private int mCountryId;

    @SerializedName("defaultSelectMenu")
    private DefaultSelectMenu defaultSelectMenu;

    /**
     * Holds the menuList entries in their JSON order. Equals compares this array element by
     * element with Arrays.equals, not by reference.
     */
    @SerializedName("menuList")
    private TabSortInfo[] mTabSortInfo;

    @SerializedName("baseConf")
    private ArrayList<FirstTabInfo> mFirstTabInfo;

    @SerializedName("extraMenus")
    private ExtraBizInfo[] extraBizInfo;

    @SerializedName("redDot")
    private List<RedDot> mRedDot;

    /**
     * Filled from the startUps key. It holds the same element type that
     * StartUpRedDotDbUtil.bulkInsert accepts.
     */
    @SerializedName("startUps")
    private List<StartUpRedDot> mStartUpRedDot;

    @SerializedName("cornerIcon")
    private List<CornerIcon> mCornerIcon;

    @SerializedName("opEnter")
    private Operation[] mOpEnter;

    @SerializedName("carIcon")
    private List<CarIcon> mCarIcon;

    @SerializedName("smooth")
    private Smooth mSmooth;

    @SerializedName("extTag")
    private ExtTag mExtTag;

    @SerializedName("currency")
    private Currency currency;

    public MisConfigConcreteInfo() {
        // never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public void setCurrency(Currency currency) {
        this.currency = currency;
    }
    
    public Currency getCurrency() {
        return currency;
    }
    
    public JsonObject getCustomTag() {
        return mCustomTag;
    }

    public int getCityId() {
        return mCityId;
    }

    public void setCityid(int cityId) {
        mCityId = cityId;
    }

    public List<RedDot> getRedDot() {
        return mRedDot;
    }

    public void setRedDot(List<RedDot> dot) {
        mRedDot = dot;
    }

    public List<StartUpRedDot> getStartUpRedDot() {
        return mStartUpRedDot;
    }

    public void setStartUpRedDot(List<StartUpRedDot> startUpRedDot) {
        mStartUpRedDot = startUpRedDot;
    }

    public TabSortInfo[] getTabSortInfo() {
        return mTabSortInfo;
    }

    public void setTabSortInfo(TabSortInfo[] tabSortInfo) {
        mTabSortInfo = tabSortInfo;
    }

    public ArrayList<FirstTabInfo> getFirstTabInfo() {
        return mFirstTabInfo;
    }

    public void setFirstTabInfo(ArrayList<FirstTabInfo> firstTabInfo) {
        this.mFirstTabInfo = firstTabInfo;
    }

    public List<CornerIcon> getCornerIcon() {
        return mCornerIcon;
    }

    public void setCornerIcon(List<CornerIcon> cornerIcon) {
        mCornerIcon = cornerIcon;
    }

    public Operation[] getOpEnter() {
        return mOpEnter;
    }

    public void setOpEnter(Operation[] opEnter) {
        mOpEnter = opEnter;
    }

    public List<CarIcon> getCarIcon() {
        return mCarIcon;
    }

    public void seCarIcon(List<CarIcon> carIcon) {
        mCarIcon = carIcon;
    }

    public Smooth getSmooth() {
        return mSmooth;
    }

    public void setSmooth(Smooth smooth) {
        mSmooth = smooth;
    }

    public ExtTag getExtTag() {
        return mExtTag;
    }

    public void setExtTag(ExtTag extTag) {
        mExtTag = extTag;
    }

    public int getCountryId() {
        return mCountryId;
    }

    public void setCountryId(int countryId) {
        mCountryId = countryId;
    }

    public DefaultSelectMenu getDefaultSelectMenu() {
        return defaultSelectMenu;
    }

    public void setDefaultSelectMenu(DefaultSelectMenu defaultSelectMenu) {
        this.defaultSelectMenu = defaultSelectMenu;
    }

    public String getOpneId() {
        return openid;
    }

    public ExtraBizInfo[] getExtraBizInfo() {
        return extraBizInfo;
    }

    public void setExtraBizInfo(ExtraBizInfo[] extraBizInfo) {
        this.extraBizInfo = extraBizInfo;
    }

    /**
     * Compares city id, country id, menuList, red dots, opEnter, corner icons, car icons, smooth
     * and extTag. It ignores customTag, openid, defaultSelectMenu, baseConf, extraMenus, startUps
     * and currency. A null field equals only null.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        MisConfigConcreteInfo that = (MisConfigConcreteInfo) o;

        if (mCityId != that.mCityId) return false;
        if (mCountryId != that.mCountryId) return false;
        // Arrays.equals treats two null arrays as equal. Otherwise it needs the same length and
        // pairwise-equal elements.
        if (!Arrays.equals(mTabSortInfo, that.mTabSortInfo)) return false;
        if (mRedDot != null ? !mRedDot.equals(that.mRedDot) : that.mRedDot != null) return false;
        if (!Arrays.equals(mOpEnter, that.mOpEnter)) return false;
        if (mCornerIcon != null ? !mCornerIcon.equals(that.mCornerIcon) : that.mCornerIcon != null)
            return false;
        if (mCarIcon != null ? !mCarIcon.equals(that.mCarIcon) : that.mCarIcon != null)
            return false;
        if (mSmooth != null ? !mSmooth.equals(that.mSmooth) : that.mSmooth != null) return false;
        return mExtTag != null ? mExtTag.equals(that.mExtTag) : that.mExtTag == null;
    }

    @Override
    public int hashCode() {
        // Hashes the fields that equals compares, except the country id. Leaving one out still
        // keeps equal objects at equal hashes, because equal objects agree on every field used
        // here.
        int result = mCityId;
        // Arrays.hashCode combines the element hashes, so equal arrays built separately hash the
        // same.
        result = 31 * result + (mTabSortInfo != null ? Arrays.hashCode(mTabSortInfo) : 0);
        result = 31 * result + (mRedDot != null ? mRedDot.hashCode() : 0);
        result = 31 * result + (mOpEnter != null ? Arrays.hashCode(mOpEnter) : 0);
        result = 31 * result + (mCornerIcon != null ? mCornerIcon.hashCode() : 0);
        result = 31 * result + (mCarIcon != null ? mCarIcon.hashCode() : 0);
        result = 31 * result + (mSmooth != null ? mSmooth.hashCode() : 0);
        result = 31 * result + (mExtTag != null ? mExtTag.hashCode() : 0);
        return result;
    }
}
