/*
 * A serializable config item carrying scene, order type and car level, whose data JSON is parsed
 * on request into a type the caller names.
 */
package com.didi.sdk.componentconfig;

import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ConfigItem implements Serializable {
    // 场景
    @SerializedName("scence")
    public String scene;

    @SerializedName("order_type")
    public int orderType;

    @SerializedName("car_level")
    public int carLevel;

    @SerializedName("data")
    private ConfigData data;

    public <T> T getData(Class<T> tClass) {
        // Parses with a new Gson on each call; a null data field throws NullPointerException.
        return new Gson().fromJson(data.json, tClass);
    }
}
