/*
 * Serializable holder for a chosen RpcRecSugPoi and its type code, which starts at TYPE_ADDRESS
 * (1); TYPE_HOME and TYPE_COMPANY are 2 and 3.
 */
package com.sdk.address.address;

import com.sdk.poibase.model.recsug.RpcRecSugPoi;

import java.io.Serializable;

/**
 * 地址选择结果
 */

public class AddressResult implements Serializable {
    public static final String EXTRA_ADDRESS_RESULE = "ExtraAddressResult";
    /**
     * 所选地址
     */
    public RpcRecSugPoi address;
    public static final int TYPE_ADDRESS = 1; // 普通地址
    public static final int TYPE_HOME = 2;
    public static final int TYPE_COMPANY = 3;
    /**
     * 所选地址类型
     */
    public int type = TYPE_ADDRESS;

    @Override
    public String toString() {
        return "AddressResult{" +
                "type=" + type +
                ", address=" + address +
                '}';
    }
}
