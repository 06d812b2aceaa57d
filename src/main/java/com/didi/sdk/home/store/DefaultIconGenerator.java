/*
 * Fills in built-in fallback drawable ids on a tab item, chosen by the item's id string.
 * setDefaultMapIcon maps each known product id to a map icon, and setDefaultSecondIcon sets the
 * gray and pressed nav icons for one tab and item pair. Both change the passed item in place and
 * return at once for a null item.
 */
package com.didi.sdk.home.store;

import com.didi.passenger.sdk.R;
import com.didi.sdk.home.navibar.TabInfo;

/**
 * 处理tabitem的icon字段
 */
public class DefaultIconGenerator {
    /**
     * 处理默认的MapIcon
     * @param itemInfo
     */
    public static void setDefaultMapIcon(TabInfo.TabItemInfo itemInfo){
        if(itemInfo == null){
            return;
        }
        // The literal is compared first, so a null id matches nothing; a null or unknown id leaves
        // the item's icons untouched.
        if ("dache".equals(itemInfo.getId())) {
            itemInfo.setDefaultMapIconId(R.drawable.map_icon_taxi);
        } else if ("flash".equals(itemInfo.getId()) || "intercity".equals(itemInfo.getId())) {
            itemInfo.setDefaultMapIconId(R.drawable.map_icon_fast);
        } else if ("premium".equals(itemInfo.getId())) {
            itemInfo.setDefaultMapIconId(R.drawable.map_icon_luxury);
        }else if("driverservice".equals(itemInfo.getId())){
            // The driver-service entry is the only one that also sets a driving icon.
            itemInfo.setDefaultMapIconId(R.drawable.map_icon_driver);
            itemInfo.setDefaultDrivingId(R.drawable.map_icon_driver_car);
        }else if("trydrive".equals(itemInfo.getId())){
           // 无默认图标
        }else if("carmate".equals(itemInfo.getId())){
            itemInfo.setDefaultMapIconId(R.drawable.map_icon_tailwind);
        }else if("bus".equals(itemInfo.getId())){
            itemInfo.setDefaultMapIconId(R.drawable.map_icon_bus);
        }else if("rentcar".equals(itemInfo.getId())){
            itemInfo.setDefaultMapIconId(R.drawable.map_icon_rent_car);
        }
    }

    /**
     * 处理默认的页卡的图标
     * @param itemInfo
     */
    public static void setDefaultSecondIcon(TabInfo.TabItemInfo itemInfo,String tabId){
        if(itemInfo == null){
            return;
        }
        // Matches on the plain concatenation of tab id and item id, e.g. tab "premium" with item
        // "pick"; a null tabId becomes "null" in the string and does not match.
        if("premiumpick".equals(tabId+itemInfo.getId())) {
            itemInfo.setGrayIcon(R.drawable.nav_icon_jieji);
            itemInfo.setIcon(R.drawable.nav_icon_jieji_press);
        }
    }
}
