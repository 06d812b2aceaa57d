/*
 * Builds signed request URLs and JSON request bodies for the driver API. getURL puts the domain,
 * an optional path and a sorted query of system parameters into the URL. It then merges the
 * business parameters (and, in the instance version, a risk map) into the same map, and appends an
 * MD5 signature over all of them as "&sign=". The static getURL does the same for callers without
 * an annotation, but always adds the login fields and no risk map. getPost sends the business
 * parameters as sorted JSON, so the fields that are signed but not in the query travel in the
 * body.
 */
package com.didi.sdk.sidebar.sdk.ddriverapi;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.didi.hotpatch.Hack;
import com.didi.one.login.LoginFacade;
import com.didi.sdk.security.SecurityUtil;
import com.didi.sdk.sidebar.http.RiskObject;
import com.didi.sdk.sidebar.sdk.api.annotation.HttpBasicAnnotation;
import com.didi.sdk.sidebar.sdk.api.strategy.PostMethod;
import com.didi.sdk.sidebar.sdk.api.utils.DidiHttpUtils;
import com.didi.sdk.sidebar.sdk.commonapi.Consts;
import com.didi.sdk.sidebar.util.GSonUtil;
import com.didi.sdk.sidebar.util.TimeUtils;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.util.Utils;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

public class DDriverAPIPostMethod extends PostMethod<DDriverHttpAnnotation>{

    public DDriverAPIPostMethod() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * The annotation supplies topic, version, path and login flag. If signing throws, the URL is
     * returned without a sign parameter.
     */
    @Override
    public String getURL(Context context, HttpBasicAnnotation httpAnnotation, DDriverHttpAnnotation annotation, Map<String, String> map) {
        String strParams;
        Map<String,String> params;
        final StringBuilder sb = new StringBuilder();

        // append BaseUrl
        sb.append(Consts.getDDriverDomain(context));

        // append specific path
        if (!TextUtil.isEmpty(annotation.path())) {
            sb.append("/").append(annotation.path());
        }

        // append system parameters
        params = new HashMap<String, String>();
        params.put("api", annotation.topic());
        params.put("apiVersion", annotation.version());
        params.put("appKey", Consts.getDDriverAppKey(context));
        params.put("appVersion", Utils.getCurrentVersion(context));
        params.put("hwId", SecurityUtil.getUUID());
        params.put("mobileType", Utils.getModel());
        params.put("osType", "2");
        params.put("osVersion", android.os.Build.VERSION.RELEASE);
        params.put("timestamp", Long.toString(TimeUtils.getCurrentTimeInLong()));
        params.put("ttid", "sample");
        if (annotation.loginNecessary()) {
            params.put("token", LoginFacade.getKDToken());
            params.put("userId", LoginFacade.getKDPid());
            params.put("userRole", "1");
        }
        // Only system parameters go into the query string. The business and risk entries are added
        // afterwards and take part only in the signature.
        strParams = DidiHttpUtils.getSortedUrlParamsString(params);
        if (!TextUtils.isEmpty(strParams)) {
            sb.append("?").append(strParams);
        }

        // append BusinessParams and sign
        params.putAll(map);
        params.putAll(new RiskObject(context).getMap());
        try {
            // The TreeMap orders keys so that the signature input does not depend on HashMap
            // iteration order.
            String sign = signParams(context, new TreeMap<String, String>(params));
            sb.append("&sign=").append(sign);
        } catch (Exception e) {
        }
        return sb.toString();
    }

    /**
     * Returns null when params is null, when the JSON conversion gives null, or when the encoding
     * is unsupported.
     */
    @Override
    public byte[] getPost(Context context, HttpBasicAnnotation httpAnnotation, DDriverHttpAnnotation annotation, Map<String, String> params, Object obj) {
        byte[] paramsBody = null;
        if (null != params) {
            // Sorting before serializing gives the JSON a fixed key order.
            TreeMap<String, String> sortedMap = new TreeMap<>(params);
            String strParams = GSonUtil.jsonFromObject(sortedMap);
            if (null != strParams) {
                try {
                    paramsBody = strParams.getBytes(getParamsEncoding());
                } catch (UnsupportedEncodingException uee) {
                }
            }
        }
        return paramsBody;
    }

    /**
     * Delegates to the parent's encoding, which getPost uses to turn the JSON into bytes.
     */
    @Override
    public String getParamsEncoding() {
        return super.getParamsEncoding();
    }

    public static String getURL(Context context, String api, String version, String path, Map<String, String> businessParams) {
        String strParams;
        Map<String,String> params;
        final StringBuilder sb = new StringBuilder();

        // append BaseUrl
        sb.append(Consts.getDDriverDomain(context));

        // append specific path
        if (!TextUtil.isEmpty(path)) {
            sb.append("/").append(path);
        }

        // append system parameters
        params = new HashMap<String, String>();
        params.put("api", api);
        params.put("apiVersion", version);
        params.put("appKey", Consts.getDDriverAppKey(context));
        params.put("appVersion", Utils.getCurrentVersion(context));
        params.put("hwId", SecurityUtil.getUUID());
        params.put("mobileType", Utils.getModel());
        params.put("osType", "2");
        params.put("osVersion", android.os.Build.VERSION.RELEASE);
        params.put("timestamp", Long.toString(TimeUtils.getCurrentTimeInLong()));
        params.put("ttid", "sample");
        // Unlike the instance getURL, login fields are added here unconditionally.
        params.put("token", LoginFacade.getKDToken());
        params.put("userId", LoginFacade.getKDPid());
        params.put("userRole", "1");
        strParams = DidiHttpUtils.getSortedUrlParamsString(params);
        if (!TextUtils.isEmpty(strParams)) {
            sb.append("?").append(strParams);
        }

        // append BusinessParams and sign
        params.putAll(businessParams);
        try {
            String sign = signParams(context, new TreeMap<String, String>(params));
            sb.append("&sign=").append(sign);
        } catch (Exception e) {
        }
        return sb.toString();
    }

    /**
     * Concatenates key and value for each entry in key order and skips entries with null values.
     * For example, {b=2, a=1} gives "a1b2". The secret is placed before and after that text, and
     * the result is MD5-hashed from its UTF-8 bytes.
     */
    private static String signParams(Context context, TreeMap<String, String> params) throws Exception {
        StringBuilder sb = new StringBuilder();
        Set<Map.Entry<String, String>> entrys = params.entrySet();
        for (Map.Entry<String, String> entry : entrys) {
            String value = entry.getValue();
            if (value != null) {
                sb.append(entry.getKey()).append(value);
            }
        }
        String signKey = Consts.getDDriverSignSecret(context);
        String shaString = signKey + sb.toString() + signKey;
        return md5Encode(shaString.getBytes("UTF-8"));
    }

    /**
     * Returns the 32-character lowercase hex MD5 of the bytes, or "" if MD5 is unavailable.
     */
    public static String md5Encode(byte[] binaryData) {
        String md5Result = "";
        try {
            MessageDigest message = MessageDigest.getInstance("MD5");
            message.update(binaryData);
            byte[] md5 = message.digest();
            StringBuffer sb = new StringBuffer(md5.length * 2);

            for(int i = 0; i < md5.length; ++i) {
                // Masking before the shift keeps negative bytes from sign-extending. For byte 0xA3
                // (-93), &240 gives 160, >>4 gives 10 and so 'a', and &15 gives 3, so the pair is
                // "a3".
                sb.append(Character.forDigit((md5[i] & 240) >> 4, 16));
                sb.append(Character.forDigit(md5[i] & 15, 16));
            }

            md5Result = sb.toString();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5Result;
    }

}
