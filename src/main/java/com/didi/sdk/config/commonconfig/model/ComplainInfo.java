/*
 * Holds the complaint settings nested in each CityDetail: two int codes read from
 * cancelorder_complain_on and page_type, each returned and replaced unchanged by its accessor
 * pair.
 */
package com.didi.sdk.config.commonconfig.model;

import com.didi.hotpatch.Hack;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 投诉信息配置
 */
public class ComplainInfo implements Serializable {

    @SerializedName("cancelorder_complain_on")
    private int mCancelOrderComplainOn; // 1展示订单投诉入口 0不展示
    /**
     * Any integer the server sends is stored; values outside the codes in the comment are not
     * rejected here, and a missing key reads as 0.
     */
    @SerializedName("page_type")
    private int mPageType; // 1is duba and zhuanche 2is trio

    public ComplainInfo() {
        // never runs; only references the hotpatch class
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignored) {
            }
        }
    }

    public int getmCancelOrderComplainOn() {
        return mCancelOrderComplainOn;
    }

    public void setmCancelOrderComplainOn(int mCancelOrderComplainOn) {
        this.mCancelOrderComplainOn = mCancelOrderComplainOn;
    }

    public int getmPageType() {
        return mPageType;
    }

    public void setmPageType(int mPageType) {
        this.mPageType = mPageType;
    }
}
