package com.sdk.poibase.model.recsug;

import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.model.HttpResultBase;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The answer of the recommendation and the text search: the recommended places
 * (rec_poi_list), the places found for a text (result), the user's home and company, a tip
 * over the list, and the search's id and engine name that the list's clicks are reported with.
 */
public class RpcRecSug extends HttpResultBase {

    @SerializedName("search_id")
    public String search_id;

    @SerializedName("search_name")
    public String search_name;

    @SerializedName("tips")
    public String tips;

    @SerializedName("rec_poi_list")
    public ArrayList<RpcRecSugPoi> rec_poi_list;

    @SerializedName("result")
    public ArrayList<RpcRecSugPoi> result;

    @SerializedName("home_poi")
    public RpcRecSugPoi home_poi;

    @SerializedName("company_poi")
    public RpcRecSugPoi company_poi;

    /**
     * What a click on one of this answer's places is reported with.
     */
    public TrackParameterForChild getTrackParameter() {
        TrackParameterForChild parameter = new TrackParameterForChild();
        parameter.search_id = search_id;
        parameter.search_name = search_name;
        return parameter;
    }

    @Override
    public String toString() {
        return "RpcRecSug{errno=" + errno + ", search_id='" + search_id + "', rec_poi_list=" + rec_poi_list
                + ", result=" + result + '}';
    }

    /**
     * The search's id and engine name, kept with the list it produced.
     */
    public static class TrackParameterForChild implements Serializable {
        public String search_id;
        public String search_name;
    }
}
