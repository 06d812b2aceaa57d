/*
 * Holds the decoded recommendation response, with Gson filling fields from the keys named in
 * @SerializedName. Callers read the addresses through getAddressList, which first stamps the
 * response's searchId onto every non-null Address in the list.
 */
package com.didi.sdk.map.mapbusiness.recommendpoi;

import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.fastframe.entity.RpcBase;
import com.didi.sdk.fastframe.util.CollectionUtil;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class RecommendResult extends RpcBase{
    //推荐POI Add
    public static int PUSHTOP_NONE = 0;
    public static int PUSHTOP_INPUT = 1;
    public static int PUSHTOP_BUBBLE = 2;

    /**
     * 是否推送到搜索框
     */
    @SerializedName("push_top")
    public int pushtop;

    public int getPushtop() {
        return pushtop;
    }

    @SerializedName("searchid")
    public String searchId;



    @SerializedName("requesttime")
    public String requestTime;

    @SerializedName("lang")
    public String language;

    @SerializedName("addrlist")
    public ArrayList<Address> addressList;

    @SerializedName("traceid")
    public String traceid;

    @SerializedName("sample_info")
    public String sampleinfo;

    public RecommendResult(){
    }

    /**
     * Changes the shared Address objects in place on each call and returns the same list, not a
     * copy; a null or empty list comes back untouched.
     */
    public ArrayList<Address> getAddressList(){
        applySearchId(addressList, searchId);
        return addressList;
    }

    /**
     * Unlike ReverseResult, this assigns id even when it is null or empty, so a response with no
     * searchid clears searchId on each address.
     */
    private void applySearchId(ArrayList<Address> l, String id){
        if(!CollectionUtil.isEmpty(l)){
            for(Address address: l){
                if(address != null){
                    address.searchId = id;
                }
            }
        }
    }

    @Override
    public String toString() {
        return "RecommendResult{" +
                "pushtop=" + pushtop +
                ", searchId='" + searchId + '\'' +
                ", requestTime='" + requestTime + '\'' +
                ", language='" + language + '\'' +
                ", addressList=" + addressList +
                ", traceid='" + traceid + '\'' +
                ", sampleinfo='" + sampleinfo + '\'' +
                ", push_top=" + pushtop +
                '}';
    }
}
