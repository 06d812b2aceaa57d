/*
 * Gson-mapped record whose open and bill_ability keys arrive as int codes, and whose enter_name
 * and msg keys arrive as text, each field taking the JSON key named in its annotation. Missing
 * keys leave the ints at 0 and the strings null, and toString prints all four fields.
 */
package com.didi.sdk.address.address.entity;

import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 快车
 */
public class FastCar implements Serializable {

    /** 开关 */
    @SerializedName("open")
    public int open;

    /** 计费能力 */
    @SerializedName("bill_ability")
    public int billAbility;

    /** 快车名称 */
    @SerializedName("enter_name")
    public String enterName;

    /** 文案 */
    @SerializedName("msg")
    public String msg;

    public FastCar() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public String toString() {
        return "FastCar{" +
               "open=" + open +
               ", billAbility=" + billAbility +
               ", enterName='" + enterName + '\'' +
               ", msg='" + msg + '\'' +
               '}';
    }
}
