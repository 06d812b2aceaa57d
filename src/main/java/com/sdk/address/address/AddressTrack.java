/*
 * Sends tracking events through OmegaSDK.trackEvent for clicks, requests, errors and city actions
 * on the address pages. Every public method returns without sending when addressParam is null,
 * then fills a map of event fields. Most methods pick the event id from addressParam.addressType,
 * with one id for ADDRESS_TYPE_START and another for ADDRESS_TYPE_END, and send nothing for any
 * other type. Several also choose between two events by whether a query string is empty. The
 * clear, city and error methods instead label the type through addressTypeName and send for any
 * type.
 */
package com.sdk.address.address;

import android.text.TextUtils;

import com.didichuxing.omega.sdk.init.OmegaSDK;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.model.RpcPoiBaseInfo;
import com.sdk.poibase.model.city.RpcCity;
import com.sdk.poibase.model.common.RpcCommonPoi;
import com.sdk.poibase.model.recsug.RpcRecSug;

import java.util.HashMap;
import java.util.Map;

/**
 * 地址输入的埋点
 */
public class AddressTrack {

    /**
     * Error categories. trackError sends the constant's name as type_error; for example,
     * network_abnormal is sent as "network_abnormal".
     */
    public enum ErrorType {no_result, network_abnormal, service_abnormal}

    /**
     * Sends only for the start or end type; for any other type, such as home or company, the map
     * is built but no event goes out.
     */
    public static void trackHomeClick(AddressParam addressParam, RpcCommonPoi rpcCommonPoi) {
        if (addressParam == null) {
            return;
        }
        HashMap<String, Object> hashMap = buildPoiMap(rpcCommonPoi);
        if (addressParam.addressType == AddressParam.ADDRESS_TYPE_START) {
            sendEventWithParams("tone_p_x_adrs_fromhmaddr_ck", hashMap);
        } else if (addressParam.addressType == AddressParam.ADDRESS_TYPE_END) {
            sendEventWithParams("tone_p_x_adrs_tohmaddr_ck", hashMap);
        }
    }

    /**
     * Copies a common point's id, display name, address and coordinates into uid, content,
     * address, poi_lng and poi_lat, the same keys trackAddressClick uses for ordinary points.
     */
    private static HashMap<String, Object> buildPoiMap(RpcCommonPoi rpcCommonPoi) {
        HashMap<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("uid", rpcCommonPoi.poi_id);
        hashMap.put("content", rpcCommonPoi.displayName);
        hashMap.put("address", rpcCommonPoi.address);
        hashMap.put("poi_lng", rpcCommonPoi.longitude);
        hashMap.put("poi_lat", rpcCommonPoi.latitude);
        return hashMap;
    }

    /**
     * Same shape as trackHomeClick, using the event ids for the company address.
     */
    public static void trackCompanyClick(AddressParam addressParam, RpcCommonPoi rpcCommonPoi) {
        if (addressParam == null) {
            return;
        }
        HashMap<String, Object> hashMap = buildPoiMap(rpcCommonPoi);
        if (addressParam.addressType == AddressParam.ADDRESS_TYPE_START) {
            sendEventWithParams("tone_p_x_adrs_fromwkaddr_ck", hashMap);
        } else if (addressParam.addressType == AddressParam.ADDRESS_TYPE_END) {
            sendEventWithParams("tone_p_x_adrs_towkaddr_ck", hashMap);
        }
    }

    /**
     * Four outcomes: start or end type, crossed with an empty sugQuery or a non-empty one.
     * TextUtils.isEmpty treats null and "" the same way.
     */
    public static void trackCancelClick(AddressParam addressParam, String sugQuery) {
        if (addressParam == null) {
            return;
        }
        if (addressParam.addressType == AddressParam.ADDRESS_TYPE_START) {
            if (TextUtils.isEmpty(sugQuery)) {
                sendEvent("tone_p_x_adrs_fromaddrcancl_ck");
            } else {
                sendEvent("tone_p_x_sug_fromaddrcancl_ck");
            }
        } else if (addressParam.addressType == AddressParam.ADDRESS_TYPE_END) {
            if (TextUtils.isEmpty(sugQuery)) {
                sendEvent("tone_p_x_adrs_toaddrcancl_ck");
            } else {
                sendEvent("tone_p_x_sug_toaddrcancl_ck");
            }
        }
    }

    /**
     * Both addressParam and rpcPoiBaseInfo must be non-null, or nothing is sent.
     */
    public static void trackAddressClick(AddressParam addressParam, RpcPoiBaseInfo rpcPoiBaseInfo, String sugQuery, String rank, String rankSub, RpcRecSug.TrackParameterForChild trackParameterForChild) {
        if (addressParam == null) {
            return;
        }
        if (rpcPoiBaseInfo == null) {
            return;
        }
        Map<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("content", rpcPoiBaseInfo.displayname);
        hashMap.put("rank", rank);
        hashMap.put("rank_sub", rankSub);
        hashMap.put("uid", rpcPoiBaseInfo.poi_id);
        hashMap.put("address", rpcPoiBaseInfo.address);
        hashMap.put("poi_lng", rpcPoiBaseInfo.lng);
        hashMap.put("poi_lat", rpcPoiBaseInfo.lat);
        // The current-address coordinates are added only when currentAddress exists, and they are
        // turned into strings. poi_lng and poi_lat keep the point's own values.
        if (addressParam.currentAddress != null) {
            hashMap.put("lng", String.valueOf(addressParam.currentAddress.lng));
            hashMap.put("lat", String.valueOf(addressParam.currentAddress.lat));
        }
        hashMap.put("srctag", rpcPoiBaseInfo.srctag);
        // The search id and name are added only when a child tracking parameter is given.
        if (trackParameterForChild != null) {
            hashMap.put("searchid", trackParameterForChild.search_id);
            hashMap.put("searchname", trackParameterForChild.search_name);
        }
        if (addressParam.addressType == AddressParam.ADDRESS_TYPE_START) { // 输入起点
            if (TextUtils.isEmpty(sugQuery)) { // 当前页推荐列表
                sendEventWithParams("tone_p_x_adrs_fromrecomlst_ck", hashMap);
            } else {
                // query is added only for the suggestion-list events, so the recommendation events
                // carry no query key.
                hashMap.put("query", sugQuery);
                sendEventWithParams("tone_p_x_sug_fromsuglst_ck", hashMap);
            }
        } else if (addressParam.addressType == AddressParam.ADDRESS_TYPE_END) { // 输入终点
            if (TextUtils.isEmpty(sugQuery)) { // 当前页推荐列表
                sendEventWithParams("tone_p_x_adrs_torecomlst_ck", hashMap);
            } else {
                hashMap.put("query", sugQuery);
                sendEventWithParams("tone_p_x_sug_tosuglst_ck", hashMap);
            }
        }
    }

    /**
     * resp_time is the caller's string, passed on unchanged. searchid and searchname come from the
     * response object.
     */
    public static void trackRecommendRequest(AddressParam addressParam, RpcRecSug rpcRecSug, String waitTime) {
        if (addressParam == null) {
            return;
        }
        Map<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("searchid", rpcRecSug.search_id);
        hashMap.put("searchname", rpcRecSug.search_name);
        if (addressParam.currentAddress != null) {
            hashMap.put("lng", String.valueOf(addressParam.currentAddress.lng));
            hashMap.put("lat", String.valueOf(addressParam.currentAddress.lat));
        }
        hashMap.put("resp_time", waitTime);
        if (addressParam.addressType == AddressParam.ADDRESS_TYPE_START) { // 输入起点
            sendEventWithParams("tone_p_x_adrs_fromrecominput_ck", hashMap);
        } else if (addressParam.addressType == AddressParam.ADDRESS_TYPE_END) { // 输入终点
            sendEventWithParams("tone_p_x_adrs_torecominput_ck", hashMap);
        }
    }

    /**
     * Same fields as trackRecommendRequest, plus the typed query under content.
     */
    public static void trackSuggestRequest(AddressParam addressParam, RpcRecSug rpcRecSug, String query, String waitTime) {
        if (addressParam == null) {
            return;
        }
        Map<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("content", query);
        hashMap.put("searchid", rpcRecSug.search_id);
        hashMap.put("searchname", rpcRecSug.search_name);
        if (addressParam.currentAddress != null) {
            hashMap.put("lng", String.valueOf(addressParam.currentAddress.lng));
            hashMap.put("lat", String.valueOf(addressParam.currentAddress.lat));
        }
        hashMap.put("resp_time", waitTime);
        if (addressParam.addressType == AddressParam.ADDRESS_TYPE_START) { // 输入起点
            sendEventWithParams("tone_p_x_adrs_fromqryinput_ck", hashMap);
        } else if (addressParam.addressType == AddressParam.ADDRESS_TYPE_END) { // 输入终点
            sendEventWithParams("tone_p_x_adrs_toqryinput_ck", hashMap);
        }
    }

    /**
     * Always sends the same event id; the type appears only in type_od. For example,
     * ADDRESS_TYPE_END gives "dest".
     */
    public static void trackAddressClear(AddressParam addressParam) {
        if (addressParam == null) {
            return;
        }
        Map<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("type_od", addressTypeName(addressParam.addressType));
        sendEventWithParams("tone_p_x_adrs_toclearquery_ck", hashMap);
    }

    public static void trackCityClick(AddressParam addressParam, String sugQuery) {
        if (addressParam == null) {
            return;
        }
        Map<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("type_od", addressTypeName(addressParam.addressType));
        // type_page is "rec" for a null or empty sugQuery, and "sug" otherwise.
        hashMap.put("type_page", TextUtils.isEmpty(sugQuery) ? "rec" : "sug");
        sendEventWithParams("tone_p_x_adrs_swtcity_ck", hashMap);
    }

    public static void trackError(AddressParam addressParam, boolean isSuggest, ErrorType errorType) {
        if (addressParam == null) {
            return;
        }
        Map<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("type_od", addressTypeName(addressParam.addressType));
        hashMap.put("type_error", errorType.toString());
        // isSuggest chooses between the suggestion error event and the recommendation error event.
        sendEventWithParams(isSuggest ? "tone_p_sug_error" : "tone_p_rec_error", hashMap);
    }

    public static void trackSelectCity(AddressParam addressParam, RpcCity rpcCity, String sugQuery, String query) {
        if (addressParam == null) {
            return;
        }
        Map<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("type_od", addressTypeName(addressParam.addressType));
        hashMap.put("type_page", TextUtils.isEmpty(sugQuery) ? "rec" : "sug");
        // The city name and id are added only for a non-null city.
        if (rpcCity != null) {
            hashMap.put("content", rpcCity.name);
            hashMap.put("city_id", rpcCity.cityId);
        }
        // The event is chosen by query, not by sugQuery. An empty query sends the list event with
        // no query key; a non-empty one adds query and sends the other event.
        if (TextUtils.isEmpty(query)) {
            sendEventWithParams("tone_p_x_adrs_cityreclst_ck", hashMap);
        } else {
            hashMap.put("query", query);
            sendEventWithParams("tone_p_x_adrs_citysuglst_ck", hashMap);
        }
    }

    public static void trackQueryCity(AddressParam addressParam, String sugQuery, String query) {
        if (addressParam == null) {
            return;
        }
        Map<String, Object> hashMap = new HashMap<String, Object>();
        hashMap.put("type_od", addressTypeName(addressParam.addressType));
        hashMap.put("type_page", TextUtils.isEmpty(sugQuery) ? "rec" : "sug");
        // query is put in the map even when it is null or empty.
        hashMap.put("query", query);
        sendEventWithParams("tone_p_x_adrs_cityqryinput_ck", hashMap);
    }

    /**
     * Checked in order home, company, start, end. Any other value falls through to "first_page";
     * for example, ADDRESS_TYPE_COMPANY yields "company".
     */
    private static String addressTypeName(int addressType) {
        return addressType == AddressParam.ADDRESS_TYPE_HOME ? "home"
                : addressType == AddressParam.ADDRESS_TYPE_COMPANY ? "company"
                : addressType == AddressParam.ADDRESS_TYPE_START ? "origin"
                : addressType == AddressParam.ADDRESS_TYPE_END ? "dest" : "first_page";
    }

    /**
     * Events without fields pass a null map.
     */
    private static void sendEvent(String eventId) {
        sendEventWithParams(eventId, null);
    }

    /**
     * Every event in this class goes out through this method to OmegaSDK.trackEvent.
     */
    private static void sendEventWithParams(String eventId, Map<String, Object> map) {
        OmegaSDK.trackEvent(eventId, map);
    }
}
