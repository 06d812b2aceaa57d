/*
 * Turns speech-recognition callbacks into fields. Each parse method reads a JSON string from the
 * Bundle key "origin_result" and takes its "asr_content" object. Partial results update only the
 * best transcript and the uncertain text. Final results do the same, then read the first backend
 * result; when its domain is "map", they fill arrival and an Address from the first arrival_json
 * entry. getDisplayText chooses between arrival and the transcript, and reset clears the text and
 * address fields.
 */
package com.didi.onecar.component.voice;

import android.os.Bundle;

import com.didi.onecar.util.Logger2;
import com.didi.onecar.util.StringUtils;
import com.didi.sdk.address.address.entity.Address;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class VoiceModel {

    public String nBest;
    public String uncertain;
    public String arrival;
    public String domain;
    public Address address;

    public VoiceModel() {
    }

    /**
     * Input that is not a Bundle is ignored; malformed JSON is printed and leaves the fields as
     * they were.
     */
    public void parsePartialResult(Object data) {
        if (data instanceof Bundle) {
            Bundle bundle = (Bundle) data;
            String originResult = bundle.getString("origin_result");
            Logger2.log(">>parsePartialResult>>" + originResult);
            try{
                JSONObject datas = new JSONObject(originResult);
                JSONObject asr_content = datas.optJSONObject("asr_content");
                parseNBest(asr_content);
            }catch(JSONException e){
                e.printStackTrace();
            }
        }
    }

    private void parseNBest(JSONObject asr_content) {
        // A missing asr_content keeps earlier values, while a missing or empty array sets that
        // field to empty; only the first entry of each array is kept.
        if (asr_content != null) {
            JSONArray nbestArr = asr_content.optJSONArray("nbest");
            if (nbestArr != null && nbestArr.length() > 0) {
                nBest = nbestArr.optString(0);
            } else {
                nBest = "";
            }
            JSONArray uncertainArr = asr_content.optJSONArray("uncertain");
            if (uncertainArr != null && uncertainArr.length() > 0) {
                uncertain = uncertainArr.optString(0);
            } else {
                uncertain = "";
            }
        }
    }

    public void parseFinalResult(Object data) {
        if (data instanceof Bundle) {
            Bundle bundle = (Bundle) data;
            String originResult = bundle.getString("origin_result");
            Logger2.log(">>>parseFinalResult>>>>" + originResult);
            try{
                JSONObject datas = new JSONObject(originResult);
                JSONObject asr_content = datas.optJSONObject("asr_content");
                parseNBest(asr_content);
                // With no asr_content, nothing is changed.
                if (asr_content == null) {
                    return;
                }
                String backend = asr_content.optString("backend");
                // The backend field holds JSON as a string; if it is missing or not an object, the
                // JSONException is caught below after nBest and uncertain were already set.
                JSONObject backendJson = new JSONObject(backend);
                JSONArray resultsArr = backendJson.optJSONArray("results");
                if (resultsArr != null && resultsArr.length() > 0) {
                    JSONObject result = resultsArr.optJSONObject(0);
                    // Only the first result counts, and domain is set even when it is not "map".
                    domain = result.optString("domain");
                    JSONObject resultObject = result.optJSONObject("object");
                    if (resultObject != null && "map".equals(domain)) {
                        arrival = resultObject.optString("arrival");
                        JSONArray arrival_json = resultObject.optJSONArray("arrival_json");
                        if (arrival_json != null && arrival_json.length() > 0) {
                            JSONObject json = arrival_json.optJSONObject(0);
                            // A new Address is built only when arrival_json has an entry;
                            // otherwise address keeps its earlier value.
                            address = new Address();
                            address.setUid(json.optString("uid"));
                            address.setSrcTag(json.optString("srctag"));
                            // optDouble yields NaN for a missing coordinate, and optInt below
                            // yields 0 for a missing area.
                            address.setLatitude(json.optDouble("lat"));
                            address.setLongitude(json.optDouble("lng"));
                            address.setLatitudeGaoDe(json.optDouble("gaode_lat"));
                            address.setLongitudeGaoDe(json.optDouble("gaode_lng"));
                            address.setDisplayName(json.optString("displayname"));
                            address.setDisplayNameGaoDe(json.optString("gaode_displayname"));
                            address.setAddress(json.optString("address"));
                            address.setCityId(json.optInt("area"));
                        }
                    }
                }
            }catch(JSONException e){
                e.printStackTrace();
            }
        }
    }

    public String getDisplayText() {
        // Prefers the recognised destination: domain "map" with arrival set returns arrival, and
        // any other case returns the transcript nBest.
        if ("map".equals(domain) && !StringUtils.isEmpty(arrival)) {
            return arrival;
        }

        return nBest;
    }

    @Override
    public String toString() {
        return "VoiceModel{" +
                "nBest='" + nBest + '\'' +
                ", uncertain='" + uncertain + '\'' +
                ", arrival='" + arrival + '\'' +
                ", domain='" + domain + '\'' +
                ", address=" + address +
                '}';
    }

    /**
     * Clears the text fields to empty and arrival and address to null; domain is left unchanged.
     */
    public void reset() {
        nBest = "";
        uncertain = "";
        arrival = null;
        address = null;
    }
}
