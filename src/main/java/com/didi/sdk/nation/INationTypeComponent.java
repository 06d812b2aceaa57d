package com.didi.sdk.nation;

/**
 * 国家信息的接口
 */

public interface INationTypeComponent {
    /**
     * 当前国家类型是否为PT
     */
    public boolean isNationPT();

    /**
     * 当前国家类型是否为Zh
     */
    public boolean isNationZh();

    /**
     * 获取地图类型
     *
     * @return 搜狗[soso]、谷歌[gmap]、WGS84[wgs84]
     */
    public String getMapTypeString();

    /**
     * 获取地图类型
     *
     * @return 2、3、4
     */
    public int getMapTypeInt();

    /**
     * 获取国家码
     */
    public String getOriginID();

    /**
     * 获取时区唯一ID
     *
     * @return 比如 Asia/Shanghai
     */
    public String getTimeZonID();

    /**
     * 获取时区名字 例如：中国标准时间
     */
    public String getTimeZonDisplayName();

    /**
     * 获取时区 UTC偏移量
     */
    public int getTimeZoneUtcOffset();


    /**
     * 获取定位SDK的appid
     */
    public String getLocSDKAppId();

    /**
     * 获取OmegaSDK的使用的域名地址
     */
    public String getOmegaSDKUploadHost();

    /**
     * 获取请求是否使用https
     */
    public boolean getIsSwitchUseHttps();

}
