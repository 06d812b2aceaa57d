/*
 * Gson model of the /recommend reply, holding a status code, search metadata, home and company
 * info, and a list of recommended addresses. Like RpcAddress, getResult copies searchId and
 * language into each non-null Address before returning the list. getHcInfo returns the home and
 * company info as parsed, with no stamping.
 */
package com.didi.sdk.address.address.net.entity;

import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.address.address.model.HcInfo;
import com.didi.sdk.fastframe.util.CollectionUtil;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class RpcRecommendAddress implements Serializable {
    @SerializedName("errno")
    public int errno;
    @SerializedName("searchid")
    public String searchId;
    @SerializedName("lang")
    public String language;
    @SerializedName("extends")
    public String extend;
    @SerializedName("traceid")
    public String traceid;
    @SerializedName("sample_info")
    public String sampleInfo;
    @SerializedName("push_top")
    private int pushTop;
    /**
     * Read from hc_info, whereas RpcCommonAddress takes its HcInfo from the addrlist key.
     */
    @SerializedName("hc_info")
    private HcInfo hcInfo; //家和公司信息
    @SerializedName("addrlist")
    private ArrayList<Address> addrList;

    /**
     * Each call stamps from the current searchId and language fields, so changing those fields and
     * calling again rewrites every address in addrList.
     */
    public ArrayList<Address> getResult() {
        fillSearchInfo(addrList, searchId, language);
        return addrList;
    }

    public HcInfo getHcInfo() {
        return hcInfo;
    }

    /**
     * 填充address 的searchid 和language属性
     *
     * @param list
     * @param searchId
     * @param language
     */
    private void fillSearchInfo(ArrayList<Address> list, String searchId, String language) {
        // Same rule as in RpcAddress: an empty list passes through, and null entries stay in place
        // without stamping.
        if (!CollectionUtil.isEmpty(list)) {
            for (Address address : list) {
                if (address != null) {
                    address.searchId = searchId;
                    address.language = language;
                }
            }
        }
    }

    @Override
    public String toString() {
        // Prints addrList as parsed, without stamping the search info.
        return "RpcRecommendAddress{" +
                "errno=" + errno +
                ", searchId='" + searchId + '\'' +
                ", language='" + language + '\'' +
                ", extend='" + extend + '\'' +
                ", traceid='" + traceid + '\'' +
                ", sampleInfo='" + sampleInfo + '\'' +
                ", pushTop=" + pushTop +
                ", hcInfo=" + hcInfo +
                ", addrList=" + addrList +
                '}';
    }
}
