/*
 * Gson model of the get_common_address reply, holding a status code, the language, the saved
 * addresses and the home and company info.
 */
package com.didi.sdk.address.address.net.entity;

import com.didi.sdk.address.address.entity.CommonAddress;
import com.didi.sdk.address.address.model.HcInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class RpcCommonAddress implements Serializable {
    @SerializedName("errno")
    public int errno;
    @SerializedName("lang")
    public String language;
    public ArrayList<CommonAddress> commonAddresses;
    /**
     * Here the addrlist key maps to HcInfo, while RpcRecommendAddress reads addrlist as a list of
     * Address.
     */
    @SerializedName("addrlist")
    public HcInfo hcInfo;// 家和公司信息

    @Override
    public String toString() {
        return "RpcCommonAddress{" +
                "errno=" + errno +
                ", language='" + language + '\'' +
                ", commonAddresses=" + commonAddresses +
                ", hcInfo=" + hcInfo +
                '}';
    }
}
