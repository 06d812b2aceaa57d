/*
 * Static facade over the INationTypeComponent implementation obtained from ServiceProviderManager.
 * The lookup happens once in the static initializer, and each static query method forwards to that
 * single instance, so results reflect whatever the registered provider reports at call time. The
 * class also defines two enums: location SDK appids, and map types with their string and integer
 * codes.
 */
package com.didi.sdk.nation;

import com.didi.commoninterfacelib.ServiceProviderManager;
import com.didi.hotpatch.Hack;

/**
 * 获取国家信息的接口类
 */

public class NationTypeUtil {

    private static INationTypeComponent component;

    static {
        // Runs once on class load; every forwarding method dereferences the result, so a null
        // lookup makes each of them throw NullPointerException.
        component = ServiceProviderManager.getInstance().getComponent(INationTypeComponent.class);
    }

    public NationTypeUtil() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * 定位域名的appid
     */
    public enum LocAppid {

        /**
         * Each constant carries the appid string returned by getAppid.
         */
        PASSENGER("passenger"), GUARANA("grnp");
        private String appid;

        LocAppid(String appid) {
            this.appid = appid;
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        public String getAppid() {
            return appid;
        }

    }

    public enum MapType {

        /**
         * The integer codes do not follow declaration order (soso 2, gmap 4, wgs84 3), so convert
         * with getMapTypeInt rather than ordinal(); the trailing comma before the semicolon is
         * legal Java.
         */
        MAPTYPE_SOSO("soso", 2), MATYPE_GMAP("gmap", 4), MAPTYPE_WGS84("wgs84", 3),;

        private String mapTypeString;
        private int mapTypeInt;

        MapType(String mapTypeString, int mapTypeInt) {
            this.mapTypeString = mapTypeString;
            this.mapTypeInt = mapTypeInt;
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        public String getMapTypeString() {
            return mapTypeString;
        }

        public int getMapTypeInt() {
            return mapTypeInt;
        }
    }

    /**
     * 当前国家类型是否为Zh
     */
    public static boolean isNationZh() {
        return component.isNationZh();
    }

    /**
     * 当前国家类型是否为PT
     */
    public static boolean isNationPT() {
        return component.isNationPT();
    }

    /**
     * 获取地图类型
     *
     * @return 搜狗[soso]、谷歌[gmap]、WGS84[wgs84]
     */
    public static String getMapTypeString() {
        return component.getMapTypeString();
    }

    /**
     * 获取地图类型
     *
     * @return 2、3、4
     */
    public static int getMapTypeInt() {
        return component.getMapTypeInt();
    }

    /**
     * 获取定位SDK的appid
     */
    public static String getLocSDKAppId() {
        return component.getLocSDKAppId();
    }

    /**
     * 获取国家码
     */
    public static String getOriginID() {
        // MisConfigParams.getUrl compares this value with "1" to choose its test endpoint.
        return component.getOriginID();
    }

    /**
     * 获取时区唯一ID
     *
     * @return 比如 Asia/Shanghai
     */
    public static String getTimeZonID() {
        return component.getTimeZonID();
    }

    /**
     * 获取时区名字 例如：中国标准时间
     */
    public static String getTimeZonDisplayName() {
        return component.getTimeZonDisplayName();
    }

    /**
     * 获取时区 UTC偏移量
     */
    public static int getTimeZoneUtcOffset() {
        return component.getTimeZoneUtcOffset();
    }

    /**
     * 获取OmegaSDK的使用的域名地址
     */
    public static String getOmegaSDKUploadHost() {
        return component.getOmegaSDKUploadHost();
    }

    /**
     * 获取请求是否使用https
     */
    public static boolean getIsSwitchUseHttps() {
        return component.getIsSwitchUseHttps();
    }
}
