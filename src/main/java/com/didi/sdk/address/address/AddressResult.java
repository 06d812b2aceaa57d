/*
 * Holds what the address module hands back as a Serializable pair stored in an Intent extra under
 * EXTRA_ADDRESS_RESULE. type is one of the three TYPE constants and is TYPE_ADDRESS unless set;
 * address is the chosen Address, null until assigned. The codes differ from AddressParam's, so
 * home is 2 here but 3 there.
 */
package com.didi.sdk.address.address;

import com.didi.hotpatch.Hack;
import com.didi.sdk.address.address.entity.Address;

import java.io.Serializable;

/**
 * 地址模块返回结果类
 */
public class AddressResult implements Serializable {


    public static final String EXTRA_ADDRESS_RESULE = "ExtraAddressResult";

    /**
     * 地址标识
     */
    public static final int TYPE_ADDRESS = 1;

    /**
     * 地址标识
     */
    public static final int TYPE_HOME = 2;

    /**
     * 地址标识
     */
    public static final int TYPE_COMPANY = 3;

    /**
     * 返回结果 - 地址类型
     */
    public int type = TYPE_ADDRESS;

    /**
     * 返回结果 - 地址对象
     */
    public Address address;

    public AddressResult() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public String toString() {
        return "AddressResult{" +
               "type=" + type +
               ", address=" + address +
               '}';
    }
}
