/*
 * Response object that reads cityId and countryId from the "data" object of a JSON reply after the
 * base class has parsed the common fields.
 */
package com.didi.sdk.oneconf;

import com.didi.hotpatch.Hack;
import com.didi.sdk.push.http.BaseObject;

import org.json.JSONObject;

public class OneConfData extends BaseObject{
    public int cityId = -1;
    public int countryId = -1;

    public OneConfData(){
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    protected void parse(JSONObject jsonObject){
        super.parse(jsonObject);
        JSONObject dataJson = jsonObject.optJSONObject("data");
        if(dataJson != null){
            // If "data" is missing, both fields keep -1; {"data":{"cityId":5,"countryId":55}}
            // gives cityId 5 and countryId 55.
            cityId = dataJson.optInt("cityId", countryId);
            countryId = dataJson.optInt("countryId", countryId);
        }
    }

    @Override
    public String toString(){
        return "cityId:" + cityId + "  countryId:" + countryId;
    }
}
