/*
 * Describes one business line: its string and numeric ids, the selected second-level business, the
 * list of available second-level businesses, and a Bundle of extra values stored under the KEY_
 * constants. It is an Observable, and setSecondBusinessId is the only setter that marks it changed
 * and notifies observers. Registered observers therefore refresh when the selected sub-business
 * switches, while every other setter changes state silently.
 */
package com.didi.sdk.home.model;

import android.os.Bundle;

import com.didi.hotpatch.Hack;
import com.didi.sdk.log.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;

public class BusinessInfo extends Observable {

    public static final String BUNDLE_KEY_BUSINESS_ID = "BUNDLE_KEY_BUSINESS_ID";

    /**
     * 二级业务名称
     */
    public static final String KEY_BIZ_NAME = "biz_name";

    /**
     * 城市id
     */
    public static final String KEY_CITY_ID = "city_id";

    /**
     * SudoUrl 二级业务url
     */
    public static final String KEY_SUDO_URL = "sudo_url";

    /**
     * 车的默认marker
     */
    public static final String KEY_MAP_ICON_URL = "map_icon_url";

    /**
     * 车的默认的marker，下载失败使用其中的默认icon
     */
    public static final String KEY_DEFAULT_MAP_ICON_ID = "default_map_icon_id";

    /**
     * 链接url
     */
    public static final String KEY_LINK_URL = "link_url";

    /**
     * 链接文字
     */
    public static final String KEY_LINK_TEXT = "link_text";

    /**
     * 司乘同显icon默认图片资源
     */
    public static final String KEY_DEFAULT_DRIVING_ID ="default_driving_id";

    /**
     * 司乘同显icon图片链接
     */
    public static final String KEY_DRIVING_ICON_URL = "driving_icon_url";

    /**
     * 地图适配参数：开启关闭状态
     */
    public static final String KEY_OPEN_STATUS = "open_status";

    /**
     * 地图适配参数：翻转状态
     */
    public static final String KEY_MAP_FLIPSTATUS = "map_flip_status";


    public static final String KEY_MENU_DES = "menu_des";

    /**
     * The string and numeric ids are separate fields, and setting one never updates the other.
     */
    private String businessId;
    private int businessIdInt;

    private String secondBusinessId;
    private int secondBusinessIdInt;

    /**
     * 所有的二级业务列表
     */
    private List<SecondBusinessInfo> secondBizInfos;

    /**
     * The constructor creates this Bundle and nothing replaces it, so the get and put helpers
     * below never see a null Bundle.
     */
    private Bundle extras;

    public BusinessInfo(String businessId, int businessIdInt) {
        this.businessId = businessId;
        this.businessIdInt = businessIdInt;
        this.extras = new Bundle();
        secondBizInfos = new ArrayList<SecondBusinessInfo>();
        // 热修复插桩占位，不会执行
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public String getBusinessId() {
        return businessId;
    }

    /**
     * 从extras中读取数据
     *
     * @param key
     * @return
     */
    public String getString(String key) {
        // Follows Bundle rules: a missing key, or a value stored under another type, yields null.
        return this.extras.getString(key);
    }

    public void putString(String key, String value) {
        this.extras.putString(key, value);
    }

    public void putInt(String key, int value) {
        this.extras.putInt(key, value);
    }

    public int getInt(String key) {
        // A missing key returns 0, so a stored 0 cannot be told apart from an absent entry.
        return this.extras.getInt(key);
    }

    /**
     * 获取secondBizID
     *
     * @return
     */
    public String getSecondBusinessId() {
        Logger.t("BusinessInfo").normalLog("BusinessInfo getSecondBusinessId:" + secondBusinessId + "," + this.toString());
        return secondBusinessId;
    }

    /**
     * 设置secondBizId
     *
     * @param secondBusinessId
     */
    public void setSecondBusinessId(String secondBusinessId) {
        // setChanged must come before notifyObservers, because Observable only notifies while the
        // changed flag is set and clears the flag afterwards. Observers receive a null argument
        // and read the new id back through getSecondBusinessId. The notification fires even when
        // the id is unchanged.
        this.secondBusinessId = secondBusinessId;
        Logger.i("BusinessInfo setSecondBusinessId:" + secondBusinessId +","+ this.toString());
        // 通知数据改变
        setChanged();
        // 通知监听该值的观察者,刷新业务
        notifyObservers();
    }

    /**
     * 通知数据改变
     */
    @Override
    public void setChanged() {
        // Made public so outside code can mark the object changed before calling notifyObservers
        // itself.
        super.setChanged();
    }


    public int getBusinessIdInt() {
        return businessIdInt;
    }

    public void setBusinessIdInt(int businessIdInt) {
        this.businessIdInt = businessIdInt;
    }

    public int getSecondBusinessIdInt() {
        return secondBusinessIdInt;
    }

    public void setSecondBusinessIdInt(int secondBusinessIdInt) {
        // Updates only the numeric id and does not notify observers.
        this.secondBusinessIdInt = secondBusinessIdInt;
    }

    /**
     * 获取所有的二级业务信息
     *
     * @return
     */
    public List<SecondBusinessInfo> getSecondBizInfos() {
        // Returns the live list, not a copy, so the caller's edits change this object's state.
        return secondBizInfos;
    }

    public void setSecondBizInfos(List<SecondBusinessInfo> infos) {
        // Stores the reference as given; after a null, addSecondBizInfo throws
        // NullPointerException.
        this.secondBizInfos = infos;
    }

    public void addSecondBizInfo(SecondBusinessInfo info) {
        this.secondBizInfos.add(info);
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }
}
