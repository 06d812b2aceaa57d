/*
 * Builds the links that open the account web pages: profile, real-name check, car-owner check and
 * user level. Each method fills a new map with the common user and system parameters and adds its
 * own page-specific values. It then appends the map to a base address as a sorted query string.
 * The two verification pages also carry Wi-Fi, cell and network readings from AntiCheatManager.
 * The user-level page takes its base address from the logged-in user's info, so it can yield null.
 */
package com.didi.sdk.sidebar.account.manager;

import android.content.Context;

import com.didi.one.login.LoginFacade;
import com.didi.one.login.model.UserInfo;
import com.didi.sdk.sidebar.sdk.api.utils.DidiHttpUtils;
import com.didi.sdk.sidebar.sdk.commonapi.CommonAPIPublicParamCombiner;
import com.didi.sdk.sidebar.web.bts.AntiCheatManager;
import com.didi.sdk.sidebar.web.bts.BtsUrls;
import com.didi.sdk.util.TextUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Generate H5 url
 */
public class AccountH5UrlProvider {

    /**
     * 获取H5个人信息页面url
     *
     * @param context Context
     * @return String
     */
    public static String getProfilePageUrl(Context context) {
        // A new map is built on every call, so no parameters carry over from one URL to the next.
        Map<String, String> h5UrlParams = new HashMap<>();
        CommonAPIPublicParamCombiner.combineUserInfo(h5UrlParams);
        CommonAPIPublicParamCombiner.combineSystemInfo(h5UrlParams, context);
        // These puts come after the combiners, so they replace any uid or role those combiners
        // added (HashMap.put overwrites).
        h5UrlParams.put("uid", "0");
        h5UrlParams.put("role", "2");
        // Sorting the parameters gives the same query string for the same values, whatever order
        // the map holds them in.
        return BtsUrls.H5_HOST + "user/user/home" + "?" + DidiHttpUtils.getSortedUrlParamsString(h5UrlParams);
    }

    /**
     * 获取实名认证H5url
     *
     * @param context Context
     * @return String
     */
    public static String getUserAuthUrl(Context context) {
        Map<String, String> h5UrlParams = new HashMap<>();
        CommonAPIPublicParamCombiner.combineUserInfo(h5UrlParams);
        CommonAPIPublicParamCombiner.combineSystemInfo(h5UrlParams, context);
        // The anti-cheat readings are added only for the verification pages; the profile and level
        // links do not carry them.
        addAntiCheatParams(h5UrlParams, context);

        return BtsUrls.H5_HOST + "user/auth/index" + "?" + DidiHttpUtils.getSortedUrlParamsString(h5UrlParams);
    }

    /**
     * 车主认证H5url
     *
     * @param context Context
     * @return String
     */
    public static String getCarAuthUrl(Context context) {
        Map<String, String> h5UrlParams = new HashMap<>();
        CommonAPIPublicParamCombiner.combineUserInfo(h5UrlParams);
        CommonAPIPublicParamCombiner.combineSystemInfo(h5UrlParams, context);
        addAntiCheatParams(h5UrlParams, context);
        // These registration values are put last, so they win over any same-named key the
        // combiners or anti-cheat step set.
        h5UrlParams.put("regfrom", "500155");
        h5UrlParams.put("regsource", "1");
        h5UrlParams.put("psource", "1");
        return "https://wap.carpool.example/pinche/publicreg/program/login" + "?" + DidiHttpUtils.getSortedUrlParamsString(h5UrlParams);
    }

    /**
     * 绅士等级H5url
     *
     * @param context Context
     * @return String
     */
    public static String getUserLevelUrl(Context context) {
        // Stays null when no user is logged in or the user has no level page address, and callers
        // get that null back.
        String url = null;
        Map<String, String> h5UrlParams = new HashMap<>();
        CommonAPIPublicParamCombiner.combineUserInfo(h5UrlParams);
        CommonAPIPublicParamCombiner.combineSystemInfo(h5UrlParams, context);

        UserInfo userInfo = LoginFacade.getUserInfo();
        if (userInfo != null) {
            String userLevelPagePrefix = userInfo.getUserLevelURL();
            if (!TextUtil.isEmpty(userLevelPagePrefix)) {
                url = userLevelPagePrefix + "?" + DidiHttpUtils.getSortedUrlParamsString(h5UrlParams);
            }
        }

        return url;
    }

    /**
     * add anti-cheat information (wifi, cell, network type) to params
     *
     * @param params  Map
     * @param context Context
     */
    private static void addAntiCheatParams(Map<String, String> params, Context context) {
        AntiCheatManager.AntiCheatInfo antiCheatInfo = AntiCheatManager.getInstance().getAntiCheatInfo(context);
        // When no anti-cheat info is available, the map is left unchanged and the URL goes out
        // without any at_ keys.
        if (antiCheatInfo != null) {
            params.put("at_wf_bssid", antiCheatInfo.mBssid);
            params.put("at_wf_ssid", antiCheatInfo.mSsid);
            params.put("at_wf_mac", antiCheatInfo.mMac);

            params.put("at_mb_mcc", antiCheatInfo.mMcc);
            params.put("at_mb_mnc", antiCheatInfo.mMnc);
            // Numeric readings go through String.valueOf, so a zero value is sent as "0" rather
            // than left out.
            params.put("at_mb_lac", String.valueOf(antiCheatInfo.mlac));
            params.put("at_mb_cid", String.valueOf(antiCheatInfo.mCid));
            params.put("at_mb_st_id", String.valueOf(antiCheatInfo.mStId));
            params.put("at_mb_st_lng", String.valueOf(antiCheatInfo.mStlng));
            params.put("at_mb_st_lat", String.valueOf(antiCheatInfo.mStlat));
            params.put("at_net_st", String.valueOf(antiCheatInfo.mNetworkType));
        }
    }
}
