/*
 * Builds the query strings and JSON payloads that sidebar business pages receive, combining the
 * current reverse-geocoded address from ReverseLocationStore, the app version and login tokens
 * from LoginFacade. Methods that need a position fall back to empty lat, lng and address values
 * when no current address is known, so the keys are still present. getCommonMenuPoiParams and
 * getTaxiPayFinishedParams start with an ampersand and are meant to be appended to another query
 * string.
 */
package com.didi.sdk.sidebar.util;

import android.content.Context;

import com.didi.one.login.LoginFacade;
import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.lbs.store.ReverseLocationStore;
import com.didi.sdk.util.SystemUtil;
import com.didi.sdk.util.Utils;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class BusinessParamsUtil {

    /**
     * 获取 biz_params
     */
    public static String getTaxiBizParams(Context context, int type, int entryType) {
        String lat = "";
        String lng = "";
        String addr = "";
        Address address = ReverseLocationStore.getsInstance().getCurAddress();
        if (address != null) {
            lat = String.valueOf(address.getLatitude());
            lng = String.valueOf(address.getLongitude());
            addr = address.getDisplayName();
        }
        String result = "entry_type=" + entryType + "&lat=" + lat + "&lng=" + lng
                + "&appversion=" + Utils.getCurrentVersion(context)
                + "&token=" + LoginFacade.getTmpToken();
        // Only type 0 adds the address, ent=2 and the start-point block. Example: entryType 3 with
        // type 1 gives entry_type=3&lat=..&lng=..&appversion=..&token=.. with no addr.
        if (type == 0) {
            result += "&addr=" + addr+ "&ent=2" + getCommonMenuPoiParams();
        }
        return result;
    }

    public static String getBizParams(Context context, int type, int entryType) {
        String lat = "";
        String lng = "";
        String addr = "";
        Address address = ReverseLocationStore.getsInstance().getCurAddress();
        if (address != null) {
            lat = String.valueOf(address.getLatitude());
            lng = String.valueOf(address.getLongitude());
            addr = address.getDisplayName();
        }
        // Every type other than 0 yields an empty string; type 0 sends the long-lived token as
        // ticket, unlike getTaxiBizParams, which sends the temporary token.
        String result = "";
        if (type == 0) {
            result = "entry_type=" + entryType + "&lat=" + lat + "&lng=" + lng + "&ticket=" + LoginFacade.getToken()
                    + "&addr=" + addr
                    + "&appversion=" + Utils.getCurrentVersion(context);
        }
        return result;
    }

    public static String getCommonMenuPoiParams() {
        String lat = "";
        String lng = "";
        String addr = "";
        Address address = ReverseLocationStore.getsInstance().getCurAddress();
        if (address != null) {
            lat = String.valueOf(address.getLatitude());
            lng = String.valueOf(address.getLongitude());
            addr = address.getDisplayName();
        }

        // startPoi carries name, lng and lat as a JSON object whose coordinates are strings; a
        // JSONException is only printed and the object is used as filled so far.
        JSONObject obj = new JSONObject();
        try {
            obj.put("name", addr);
            obj.put("lng", lng);
            obj.put("lat", lat);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String result = "&startPoi=" + obj.toString() + "&rtk=" + LoginFacade.getToken() + "&pl=and";
        return result;
    }

    /**
     * 获取商务逻辑公共参数
     */
    public static String getBusinessParams(Context context){
        // gc_reqid pairs the device IMEI with the current time in milliseconds so it changes over
        // time; channel 1 and platform 2 are fixed, and bizuid and ticket are always empty.
        String result =
                "gc_reqid=" + SystemUtil.getIMEI() + "_" + System.currentTimeMillis()
                + "&gc_channel=" + 1
                + "&gc_version=" + Utils.getCurrentVersion(context)
                + "&gc_plat=" + 2
                + "&gc_bizuid=" + ""
                + "&gc_ticket=" + ""
                + "&gc_phone=" + LoginFacade.getPhone()
                + "&gc_token=" + LoginFacade.getTmpToken();
        return result;
    }

    public static String getBusinessJsonParams(Context context){
        String result = "";
        try {
            // Same fields as getBusinessParams but as a JSON object, with gc_channel and gc_plat
            // as numbers; on any exception the empty string is returned.
            JSONStringer jsonStringer = new JSONStringer();
            jsonStringer.object();
            jsonStringer.key("gc_reqid");
            jsonStringer.value(SystemUtil.getIMEI() + "_" + System.currentTimeMillis());

            jsonStringer.key("gc_channel");
            jsonStringer.value(1);

            jsonStringer.key("gc_version");
            jsonStringer.value(Utils.getCurrentVersion(context));

            jsonStringer.key("gc_plat");
            jsonStringer.value(2);

            jsonStringer.key("gc_bizuid");
            jsonStringer.value("");

            jsonStringer.key("gc_token");
            jsonStringer.value(LoginFacade.getTmpToken());

            jsonStringer.key("gc_ticket");
            jsonStringer.value("");

            jsonStringer.key("gc_phone");
            jsonStringer.value(LoginFacade.getPhone());

            jsonStringer.endObject();
            result = jsonStringer.toString();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return result;
    }


    /**
     * 获取参数
     */
    public static String getTaxiPayFinishedParams(Context context){
        String lat = "";
        String lng = "";
        Address address = ReverseLocationStore.getsInstance().getCurAddress();
        if (address != null) {
            lat = String.valueOf(address.getLatitude());
            lng = String.valueOf(address.getLongitude());
        }
        // Unlike the other builders, entry_type is fixed at 1 and only coordinates, the long-lived
        // token and pl=and are sent.
        String result = "&entry_type=" + 1
                + "&lat=" + lat + "&lng=" + lng + "&rtk=" + LoginFacade.getToken() + "&pl=and";
        return result;
    }
}
