/*
 * Maps a tab id to a default drawable resource. Known ids are kept in a thread-safe map, so
 * repeated lookups skip the switch. Unknown ids get the taxi icon and are not cached.
 */
package com.didi.sdk.home.navibar;

import com.didi.hotpatch.Hack;
import com.didi.passenger.sdk.R;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 获取TabIndicator的默认图标
 */
public class SudukuDefaultIconGetter {
    private ConcurrentHashMap<String, Integer> resIdCache;


    public SudukuDefaultIconGetter() {
        this.resIdCache = new ConcurrentHashMap<String, Integer>();
        // 热修复插桩占位，不会执行
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }


    public int getResIdBySid(String sudokuId) {
        // A null id throws NullPointerException here, since ConcurrentHashMap rejects null keys.
        Integer resId = resIdCache.get(sudokuId);
        if (resId != null) {
            return resId;
        }

        switch (sudokuId) {
            case "dache":
                resId = R.drawable.product_icon_taxi;
                break;
            case "premium":
                resId = R.drawable.product_icon_luxury;
                break;
            case "carmate":
                resId = R.drawable.product_icon_tailwind;
                break;
            case "flash":
                resId = R.drawable.product_icon_fast;
                break;
            // Both ids share the bus icon and are cached as separate keys.
            case "gongjiao":
            case "bus":
                resId = R.drawable.product_icon_bus;
                break;
            case "driverservice":
                resId = R.drawable.product_icon_driver;
                break;
            case "trydrive":
                resId = R.drawable.product_icon_test;
                break;
            case "rentcar":
                resId = R.drawable.product_icon_rent_car;
                break;
            default:
                // 未知的id不写入缓存
                resId = R.drawable.product_icon_taxi;
                return resId;

        }

        // Only ids matched by a case reach this line. Two first calls for the same id running at
        // once just write the same value twice.
        resIdCache.put(sudokuId, resId);
        return resId;
    }
}
