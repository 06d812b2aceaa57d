/*
 * Gson model of the POI reply shared by the reverse-geocode list, suggestion and geocode calls.
 * Its three address lists are private and reached only through getters. Each getter first copies
 * the reply's searchId and language into every non-null Address in its list, so each address
 * carries the search it came from. Calling a getter again writes the same values into the same
 * objects.
 */
package com.didi.sdk.address.address.net.entity;

import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.fastframe.util.CollectionUtil;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class RpcAddress implements Serializable {
    @SerializedName("errno")
    public int errno;
    @SerializedName("cityid")
    public int cityid;
    @SerializedName("city")
    public String cityName;
    @SerializedName("searchid")
    public String searchId;
    /**
     * Private, so callers reach it only through getResult, which stamps the search info first.
     */
    @SerializedName("result")
    private ArrayList<Address> result;
    @SerializedName("subpoilist")
    private ArrayList<Address> subPoiList;
    @SerializedName("crosslist")
    private ArrayList<Address> crossList;
    @SerializedName("lang")
    public String language;
    @SerializedName("extends")
    public String extend;
    @SerializedName("traceid")
    public String traceid;
    @SerializedName("sample_info")
    public String sampleInfo;

    public ArrayList<Address> getResult() {
        // Example: with searchId "s1" and language "zh-CN", every non-null Address in result
        // leaves with searchId "s1" and language "zh-CN".
        fillSearchInfo(result, searchId, language);
        return result;
    }

    public ArrayList<Address> getSubPoiList() {
        fillSearchInfo(subPoiList, searchId, language);
        return subPoiList;
    }

    public ArrayList<Address> getCrossList() {
        fillSearchInfo(crossList, searchId, language);
        return crossList;
    }

    /**
     * 填充address 的searchid 和language属性
     *
     * @param list
     * @param searchId
     * @param language
     */
    private void fillSearchInfo(ArrayList<Address> list, String searchId, String language) {
        // A list that CollectionUtil.isEmpty reports as empty is returned untouched. Null entries
        // inside a list are skipped, not removed, so callers still see them.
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
        // Prints the lists as parsed, without stamping the search info on them.
        return "RpcAddress{" +
                "errno=" + errno +
                ", cityid=" + cityid +
                ", cityName='" + cityName + '\'' +
                ", searchId='" + searchId + '\'' +
                ", result=" + result +
                ", subPoiList=" + subPoiList +
                ", crossList=" + crossList +
                ", language='" + language + '\'' +
                ", extend='" + extend + '\'' +
                ", traceid='" + traceid + '\'' +
                ", sampleInfo='" + sampleInfo + '\'' +
                '}';
    }
}
