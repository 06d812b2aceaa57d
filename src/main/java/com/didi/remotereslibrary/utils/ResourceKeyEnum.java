/*
 * Names each remote resource by a constant whose key is a relative path to a JSON file, and getKey
 * returns that path.
 */
package com.didi.remotereslibrary.utils;

/**
 * 根据key来标示一个数据
 */

public enum ResourceKeyEnum {

    /**
     * 下发参数列表
     */
    SCarCoreSProductComConfig("SCarCore/SProductComConfig.json");

    private String key = "";

    private ResourceKeyEnum(String key) {
        this.key = key;
    }

    /**
     * @return key name
     */
    public String getKey() {
        return key;
    }
}
