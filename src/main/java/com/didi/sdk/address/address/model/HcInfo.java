/*
 * Pairs a home and a company CommonAddress, filled by Gson from the keys home and company; either
 * one is null when its key is absent or null in the JSON.
 */
package com.didi.sdk.address.address.model;

import com.didi.hotpatch.Hack;
import com.didi.sdk.address.address.entity.CommonAddress;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * 用户家和公司的地址信息
 */

public class HcInfo implements Serializable{
    @SerializedName("home")
    public CommonAddress homeInfo;
    @SerializedName("company")
    public CommonAddress companyInfo;

    public HcInfo() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
