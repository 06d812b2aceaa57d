/*
 * Builds the request parameter objects for the login flows. Most methods combine device data
 * (IMEI, model, OS release, app version, UUID, network type), session values read from LoginStore
 * (phone, token, role, source, lat/lng) and their own arguments into one param object. The two KD
 * builders return a pair of query and body params. They sign a sorted map that merges both sets,
 * then encode the query values. The Gson-based builders sign a JSON snapshot taken part way
 * through filling the object. The class has no fields, so nothing is shared between calls.
 */
package com.didi.one.login.store;

import android.content.Context;
import android.os.Build;
import android.util.Pair;

import com.didi.hotpatch.Hack;
import com.didi.one.login.globalization.GlobalizationController;
import com.didi.one.login.model.GetKDTokenParam;
import com.didi.one.login.model.GetServerCodeParam;
import com.didi.one.login.model.LoadUserInfoParam;
import com.didi.one.login.model.LoginParam;
import com.didi.one.login.model.Password4DriverParam;
import com.didi.one.login.model.PostKDTokenParam;
import com.didi.one.login.model.PostLoginKDParam;
import com.didi.one.login.model.SetPasswordParam;
import com.didi.one.login.model.SmsVerifyParam;
import com.didi.one.login.model.TicketExchangeParam;
import com.didi.one.login.model.TicketRefreshParam;
import com.didi.one.login.net.LoginAPI;
import com.didi.one.login.utils.SecurityUtil;
import com.didi.one.login.utils.SignatureHelper;
import com.didi.sdk.util.SystemUtil;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.util.Utils;
import com.google.gson.Gson;

import java.util.TimeZone;
import java.util.TreeMap;

public class ParamMaker {

    public ParamMaker() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Returns the query params first and the body params second in the pair. The signature in the
     * query params covers fields from both objects, so changing a value in either one after this
     * returns makes the signature stale.
     */
    public static Pair<GetKDTokenParam, PostKDTokenParam> buildGetKDTokenParam(Context context, String lat, String lng) {
        GetKDTokenParam getParams = new GetKDTokenParam();
        getParams.setApi("lj.u.p.login");
        getParams.setApiVersion("1.0.0");
        getParams.setAppKey(LoginAPI.isTestNow() ? "YOUR_TEST_APP_KEY" : "YOUR_APP_KEY");
        getParams.setAppVersion(Utils.getCurrentVersion(context));
        getParams.setHwId(SecurityUtil.getUUID());
        getParams.setMobileType(Build.MODEL);
        getParams.setOsType("2");
        getParams.setOsVersion(Build.VERSION.RELEASE);
        // The timestamp is shifted to GMT+8 wall-clock time rather than raw epoch time. See
        // getCorrectedTimeMillis.
        getParams.setTimestamp(String.valueOf(getCorrectedTimeMillis()));
        getParams.setTtid("theone");
        getParams.putAll();

        PostKDTokenParam postParams = new PostKDTokenParam();
        postParams.settTicket(LoginStore.getTmpToken());
        postParams.setSource("2");
        // An empty or null coordinate becomes "0.0". The same string goes into the signing map
        // below, so the signed and the sent values match.
        postParams.setLat(TextUtil.isEmpty(lat) ? "0.0" : lat);
        postParams.setLng(TextUtil.isEmpty(lng) ? "0.0" : lng);
        postParams.setMob(LoginStore.getPhone());
        postParams.putAll();

        // A TreeMap keeps keys in natural String order. This gives sign4KOP the same key order on
        // every call, whatever order the puts below use.
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("api", getParams.getApi());
        map.put("apiVersion", getParams.getApiVersion());
        map.put("appKey", getParams.getAppKey());
        map.put("appVersion", getParams.getAppVersion());
        map.put("hwId", getParams.getHwId());
        map.put("lat", postParams.getLat());
        map.put("lng", postParams.getLng());
        map.put("mob", postParams.getMob());
        // mobileType is the only value encoded before signing. All the others enter the map raw
        // and are encoded only after the signature exists.
        map.put("mobileType", SignatureHelper.encode(getParams.getMobileType()));
        map.put("osType", getParams.getOsType());
        map.put("osVersion", getParams.getOsVersion());
        map.put("source", postParams.getSource());
        map.put("tTicket", postParams.gettTicket());
        map.put("timestamp", getParams.getTimestamp());
        map.put("ttid", getParams.getTtid());

        // The signature is computed before the loop below, so it covers the unencoded values.
        getParams.setSign(SignatureHelper.sign4KOP(map));
        // Each value is replaced by its encoded form. Only existing keys are overwritten, so
        // iterating keySet while calling put adds no new keys.
        for (String key : getParams.keySet()) {
            getParams.put(key, SignatureHelper.encode(getParams.get(key)));
        }
        // This runs after the loop, so the entry ends up holding exactly getSign(), whatever the
        // loop did to any earlier "sign" entry.
        getParams.put("sign", getParams.getSign());

        return new Pair<GetKDTokenParam, PostKDTokenParam>(getParams, postParams);
    }

    /**
     * Same signing scheme as buildGetKDTokenParam, with a different api name. The body carries the
     * stored token as "ticket" plus an empty nickName, instead of a temporary ticket and a source.
     */
    public static Pair<GetKDTokenParam, PostLoginKDParam> buildLoginKDParam(Context context, String lat, String lng) {
        GetKDTokenParam getParams = new GetKDTokenParam();
        getParams.setApi("lj.u.p.loginByDidi");
        getParams.setApiVersion("1.0.0");
        getParams.setAppKey(LoginAPI.isTestNow() ? "YOUR_TEST_APP_KEY" : "YOUR_APP_KEY");
        getParams.setAppVersion(Utils.getCurrentVersion(context));
        getParams.setHwId(SecurityUtil.getUUID());
        getParams.setMobileType(Build.MODEL);
        getParams.setOsType("2");
        getParams.setOsVersion(Build.VERSION.RELEASE);
        getParams.setTimestamp(String.valueOf(getCorrectedTimeMillis()));
        getParams.setTtid("theone");
        getParams.putAll();

        PostLoginKDParam postParams = new PostLoginKDParam();
        postParams.setNickName("");
        postParams.setMob(LoginStore.getPhone());
        postParams.setTicket(LoginStore.getToken());
        postParams.setLat(TextUtil.isEmpty(lat) ? "0.0" : lat);
        postParams.setLng(TextUtil.isEmpty(lng) ? "0.0" : lng);
        postParams.putAll();

        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("api", getParams.getApi());
        map.put("apiVersion", getParams.getApiVersion());
        map.put("appKey", getParams.getAppKey());
        map.put("appVersion", getParams.getAppVersion());
        map.put("hwId", getParams.getHwId());
        map.put("lat", postParams.getLat());
        map.put("lng", postParams.getLng());
        map.put("mob", postParams.getMob());
        map.put("mobileType", SignatureHelper.encode(getParams.getMobileType()));
        map.put("osType", getParams.getOsType());
        map.put("osVersion", getParams.getOsVersion());
        map.put("ticket", LoginStore.getToken());
        map.put("timestamp", getParams.getTimestamp());
        map.put("ttid", getParams.getTtid());
        // An empty nickName is still a key in the signed map, so the signature input contains
        // "nickName" with an empty value.
        map.put("nickName", postParams.getNickName());

        getParams.setSign(SignatureHelper.sign4KOP(map));
        for (String key : getParams.keySet()) {
            getParams.put(key, SignatureHelper.encode(getParams.get(key)));
        }
        getParams.put("sign", getParams.getSign());

        return new Pair<GetKDTokenParam, PostLoginKDParam>(getParams, postParams);
    }

    /**
     * 当前时间加上本地时区与 GMT+8 时区的偏移差
     */
    private static long getCorrectedTimeMillis() {
        // Example: on a device in UTC the local raw offset is 0 and GMT+8 is 28,800,000 ms, so the
        // result is currentTimeMillis() minus eight hours. On a GMT+8 device the correction is 0.
        return System.currentTimeMillis() + getGmt8OffsetDiff();
    }

    /**
     * Raw offsets ignore daylight saving time, so during DST the correction is off by the DST
     * amount.
     */
    private static long getGmt8OffsetDiff() {
        long localOffsets = TimeZone.getDefault().getRawOffset();
        long GMT8Offet = TimeZone.getTimeZone("GMT+8:00").getRawOffset();
        return localOffsets - GMT8Offet;
    }

    /**
     * Fills public fields directly, then signs them. The order of assignments matters because the
     * signature is taken from a JSON snapshot in the middle of the method.
     */
    public static GetServerCodeParam buildGetServerCodeParam(Context context, String phone) {
        GetServerCodeParam params = new GetServerCodeParam();
        params.phone = phone;
        params.vcode = SystemUtil.getVersionCode();
        params.deviceid = SystemUtil.getIMEI();
        params.appversion = SystemUtil.getVersionName();
        params.model = Build.MODEL;
        params.os = Build.VERSION.RELEASE;
        params.imei = SystemUtil.getIMEI();
        params.suuid = SecurityUtil.getUUID();
        params.channel = SystemUtil.getChannelId();
        params.datatype = 1;
        // Lowercased MD5 of the UUID plus a fixed suffix, with "test" in front.
        params.cancel = "test" + SignatureHelper.toMD5(params.suuid + "YOUR_CANCEL_SALT").toLowerCase();
        params.maptype = "soso";
        params.city_id = "1";
        String json = new Gson().toJson(params);
        params.sig = SignatureHelper.getParamSig(json);
        params.pixels = "1440*2392";
        params.mac = SystemUtil.getMacSerialno();
        params.cpu = SystemUtil.getCPUSerialno();
        params.android_id = SecurityUtil.getAndroidID();
        params.networkType = SystemUtil.getNetworkType();
        // If android_id, imei or cpu is null, string concatenation writes "null" into the hashed
        // text instead of failing.
        params.uuid = SignatureHelper.toMD5("1_" + params.android_id + "2_" + params.imei + "3_" + params.cpu);
        params.role = LoginStore.getInstance().getRole();
        params.source = LoginStore.getInstance().getSource();
        params.origin_id = LoginStore.getInstance().getOriginId();
        params.client_tag = LoginStore.getInstance().getClientTag();
        params.putAll();
        return params;
    }

    /**
     * Same sequence as buildGetServerCodeParam, but it also sends the stored phone and token and
     * the given coordinates. The loginStore parameter is not read.
     */
    public static LoginParam buildLoginParam(Context context, String lat, String lng, LoginStore loginStore, String countryCode) {
        LoginParam params = new LoginParam();
        params.cell = LoginStore.getPhone();
        params.ticket = LoginStore.getToken();
        // Unlike the KD builders, empty coordinates are passed through unchanged.
        params.lat = lat;
        params.lng = lng;
        params.platform = 1;
        params.ostype = 2;

        params.vcode = SystemUtil.getVersionCode();
        params.deviceid = SystemUtil.getIMEI();
        params.appversion = SystemUtil.getVersionName();
        params.model = Build.MODEL;
        params.os = Build.VERSION.RELEASE;
        params.imei = SystemUtil.getIMEI();
        params.suuid = SecurityUtil.getUUID();
        params.channel = SystemUtil.getChannelId();
        params.datatype = 1;
        params.cancel = "test" + SignatureHelper.toMD5(params.suuid + "YOUR_CANCEL_SALT").toLowerCase();
        params.maptype = "soso";
        params.city_id = "1";
        String json = new Gson().toJson(params);
        params.sig = SignatureHelper.getParamSig(json);
        params.pixels = "1440*2392";
        params.mac = SystemUtil.getMacSerialno();
        params.cpu = SystemUtil.getCPUSerialno();
        params.android_id = SecurityUtil.getAndroidID();
        params.networkType = SystemUtil.getNetworkType();
        params.uuid = SignatureHelper.toMD5("1_" + params.android_id + "2_" + params.imei + "3_" + params.cpu);
        // Set after the snapshot, so countryCode is not covered by sig.
        params.countryCode = countryCode;
        params.putAll();

        return params;
    }

    /**
     * Copies its arguments and device data into the param through setters. No signature is
     * computed and putAll is not called here.
     */
    public static Password4DriverParam buildPassword4DriverParam(Context context, String cell, String password, String rsakey, String code, String lat, String lng, String countryId,int locCountry) {
        Password4DriverParam params = new Password4DriverParam();
        params.setCell(cell);
        params.setRole(LoginStore.getInstance().getRole());
        params.setSource(LoginStore.getInstance().getSource());
        params.setPassword(password);
        params.setRsakey(rsakey);
        params.setAppversion(SystemUtil.getVersionName());
        params.setChannel(SystemUtil.getChannelId());
        params.setCity_id("1");
        params.setDatatype(1);
        params.setImei(SystemUtil.getIMEI());
        params.setLat(lat);
        params.setLng(lng);
        params.setMaptype("soso");
        params.setModel(Build.MODEL);
        params.setNetworkType(SystemUtil.getNetworkType());
        params.setOs(Build.VERSION.RELEASE);
        params.setSuuid(SecurityUtil.getUUID());
        params.setVcode(SystemUtil.getVersionCode());
        // countryId is the only field passed through SignatureHelper.encode. All the other values
        // are stored as given.
        params.setCountryId(SignatureHelper.encode(countryId));
        params.setLocCountry(locCountry);
        params.setCode(code);

        return params;
    }

    /**
     * Coordinates come from LoginStore, not from the caller. No signature is computed here.
     */
    public static TicketExchangeParam buildTicketExchangeParam(Context context,String ticket, String countryId,int locCountry ) {
        TicketExchangeParam params = new TicketExchangeParam();
        params.setTicket(ticket);
        params.setRole(LoginStore.getInstance().getRole());
        params.setSource(LoginStore.getInstance().getSource());
        params.setOrigin_id(LoginStore.getInstance().getOriginId());
        params.setClientTag(LoginStore.getInstance().getClientTag());
        params.setAppversion(SystemUtil.getVersionName());
        params.setChannel(SystemUtil.getChannelId());
        params.setCity_id("1");
        params.setCountry_id(countryId);
        params.setLoc_country(locCountry);
        params.setDatatype(1);
        params.setImei(SystemUtil.getIMEI());
        // Uses whatever location LoginStore last recorded.
        params.setLat(LoginStore.getLat());
        params.setLng(LoginStore.getLng());
        params.setMaptype("soso");
        params.setModel(Build.MODEL);
        params.setOs(Build.VERSION.RELEASE);
        params.setVcode(SystemUtil.getVersionCode());
        params.setNetworkType(SystemUtil.getNetworkType());
        params.setSuuid(SecurityUtil.getUUID());
        return params;
    }

    /**
     * Same fields as buildTicketExchangeParam, minus country_id and loc_country.
     */
    public static TicketRefreshParam buildTicketRefreshParam(Context context, String ticket) {
        TicketRefreshParam params = new TicketRefreshParam();
        params.setTicket(ticket);
        params.setRole(LoginStore.getInstance().getRole());
        params.setSource(LoginStore.getInstance().getSource());
        params.setOrigin_id(LoginStore.getInstance().getOriginId());
        params.setClientTag(LoginStore.getInstance().getClientTag());
        params.setAppversion(SystemUtil.getVersionName());
        params.setChannel(SystemUtil.getChannelId());
        params.setCity_id("1");
        params.setDatatype(1);
        params.setImei(SystemUtil.getIMEI());
        params.setLat(LoginStore.getLat());
        params.setLng(LoginStore.getLng());
        params.setMaptype("soso");
        params.setModel(Build.MODEL);
        params.setOs(Build.VERSION.RELEASE);
        params.setVcode(SystemUtil.getVersionCode());
        params.setNetworkType(SystemUtil.getNetworkType());
        params.setSuuid(SecurityUtil.getUUID());
        return params;
    }

    /**
     * Uses the same snapshot-and-sign sequence as buildGetServerCodeParam, keyed by the stored
     * token.
     */
    public static LoadUserInfoParam buildLoadUserInfoParam(Context context) {
        LoadUserInfoParam params = new LoadUserInfoParam();
        params.token = LoginStore.getToken();
        params.vcode = SystemUtil.getVersionCode();
        params.deviceid = SystemUtil.getIMEI();
        params.appversion = SystemUtil.getVersionName();
        params.model = Build.MODEL;
        params.os = Build.VERSION.RELEASE;
        params.imei = SystemUtil.getIMEI();
        params.suuid = SecurityUtil.getUUID();
        params.channel = SystemUtil.getChannelId();
        params.datatype = 1;
        params.cancel = "test" + SignatureHelper.toMD5(params.suuid + "YOUR_CANCEL_SALT").toLowerCase();
        params.maptype = "soso";
        params.city_id = "1";
        String json = new Gson().toJson(params);
        params.sig = SignatureHelper.getParamSig(json);
        params.pixels = "1440*2392";
        params.mac = SystemUtil.getMacSerialno();
        params.cpu = SystemUtil.getCPUSerialno();
        params.android_id = SecurityUtil.getAndroidID();
        params.networkType = SystemUtil.getNetworkType();
        params.uuid = SignatureHelper.toMD5("1_" + params.android_id + "2_" + params.imei + "3_" + params.cpu);
        // Assigned after the snapshot, so lang is not covered by sig.
        params.lang = GlobalizationController.getLanguage();
        params.putAll();
        return params;
    }

    /**
     * Builds the param through its chained setters, with the arguments in the order written below,
     * and returns it unsent.
     */
    public static SetPasswordParam buildSetPasswordParam(Context context, String cell, String ticket, String rsakey, String code, String scene, String verifyType) {
        SetPasswordParam params = new SetPasswordParam(context);
        params.cell(cell).password(ticket).
                rsakey(rsakey).code(code).ticket(scene).scene(verifyType);
        return params;
    }

    /**
     * Chains the setters on the builder and returns the result of build(context).
     */
    public static SmsVerifyParam buildSmsVerifyParam(Context context, String cell, String vcode, String ticket, String verifyType) {
        SmsVerifyParam params = new SmsVerifyParam();
        params.cell(cell).scene(vcode).
                ticket(ticket).code(verifyType);
        return params.build(context);
    }

}
