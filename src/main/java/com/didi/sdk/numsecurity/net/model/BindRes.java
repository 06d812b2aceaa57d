/*
 * Holds a backend bind response: Gson maps the JSON keys code, msg and data onto the public
 * fields, with data parsed as a BindData.
 */
package com.didi.sdk.numsecurity.net.model;

import com.didi.hotpatch.Hack;
import com.didi.sdk.numsecurity.api.Model.BindData;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 绑定结果(后台接口返回)
 */
public class BindRes implements Serializable {

    /**
     * 返回码
     */
    @SerializedName("code")
    public int code;

    /**
     * 返回信息
     */
    @SerializedName("msg")
    public String msg;

    /**
     * AXB数据
     */
    @SerializedName("data")
    public BindData data;

    /**
     * Fields absent from the JSON keep their defaults: code 0, msg and data null.
     */
    public BindRes() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
