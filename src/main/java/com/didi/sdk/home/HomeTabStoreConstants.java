/*
 * Holds shared defaults for home tab business selection: one comma-separated string of default
 * business ids, an array of tab ids selected by default, and the name and key of a small stored
 * setting.
 */
package com.didi.sdk.home;

import com.didi.hotpatch.Hack;

public class HomeTabStoreConstants {

    /**
     * 默认的业务线配置
     */
    public static final String DEFAULT_BUSINESS_ID = "dache,premium,carmate,bus,flash,driverservice,trydrive";

    /**
     * 设置本地已选的tab
     */
    public static final String[] DEFAULT_SELECT_ID = {"pacific", "flash", "dache", "carmate", "premium", "driverservice"};

    public static final String SP_NAME = "business_id";
    public static final String SP_KEY_ID = "id";

    public HomeTabStoreConstants() {
        // 热修复插桩占位，不会执行
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
