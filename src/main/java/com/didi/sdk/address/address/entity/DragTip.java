/*
 * Gson-mapped drag hint that holds the JSON is_out value as an int flag rather than a boolean,
 * plus the title text to show; both stay 0 and null when the JSON lacks them.
 */
package com.didi.sdk.address.address.entity;

import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 拖动提醒文案
 */
public class DragTip implements Serializable {

    /** 是否超出选点范围 */
    @SerializedName("is_out")
    public int isOut;

    /** 拖动提醒文案 */
    @SerializedName("title")
    public String title;

    public DragTip() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public String toString() {
        return "DragTip{" +
               "isOut=" + isOut +
               ", title='" + title + '\'' +
               '}';
    }
}
