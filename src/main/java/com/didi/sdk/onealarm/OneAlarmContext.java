package com.didi.sdk.onealarm;

import java.util.List;

/**
 * Supplied by the host and queried on each use, so its values can change between calls.
 */
public interface OneAlarmContext {
    /**
     * 获取订单参数
     * @return 订单参数
     */
    OneAlarmParam getParam();
    String getToken();
    
    /**
     * 获取乘客地理位置
     */
    GeoPoint getLocation();

    /**
     * 获取录音文件保存路径
     */
    String getAudioFilePath();

    /**
     * 获取语言
     * @return - 语言
     */
    String getLanguage();

    /**
     * 获取Token信息
     * @return - Token 信息
     */
    String getDaijiaToken();

    /**
     * 获取PID信息
     * @return -PID信息
     */
    String getDaijiaPid();

    /**
     * 是否测试环境, true测试环境,false线上环境
     * @return -环境配置
     */
    boolean isTestEnv();

    /**
     * oids are comma-joined by OneAlarmManager.getOid; a null param gives productId 0 there.
     */
    class OneAlarmParam{
        public int productId;
        public List<String> oids;
    }
}
