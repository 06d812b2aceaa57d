/*
 * Gson model of the /autocomplete reply, holding a status code, the suggested Address entries and
 * search metadata.
 */
package com.didi.sdk.address.address.net.entity;

import com.didi.sdk.address.address.entity.Address;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

public class AutoCompleteResult implements Serializable {
    @SerializedName("errno")
    public int errno;
    @SerializedName("lang")
    public String language;
    @SerializedName("extends")
    public Object extendsInfo;
    /**
     * Unlike RpcAddress, nothing here copies searchId or language into these Address entries.
     */
    @SerializedName("result")
    public ArrayList<Address> forecastAddressList;
    @SerializedName("sample_info")
    public String sampleInfo;
    @SerializedName("is_complete_poi")
    public int isCompletePoi;
    @SerializedName("searchid")
    public String searchId;
}
