/*
 * Builds common-API POST requests. getURL gives the domain plus topic, with a query holding only
 * system info. getPost serializes the caller's parameters, plus optional login and system info,
 * into a sorted UTF-8 body.
 */
package com.didi.sdk.sidebar.sdk.commonapi;

import android.content.Context;
import android.text.TextUtils;

import com.didi.sdk.sidebar.sdk.api.annotation.HttpBasicAnnotation;
import com.didi.sdk.sidebar.sdk.api.strategy.PostMethod;
import com.didi.sdk.sidebar.sdk.api.utils.DidiHttpUtils;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

public class CommonAPIPostMethod extends PostMethod<CommonAPIHttpAnnotation> {
    @Override
    public String getURL(Context context, HttpBasicAnnotation basicAnnotation, CommonAPIHttpAnnotation apiAnnotation, Map<String, String> parameters) {

        StringBuilder stringBuilder = new StringBuilder();
        if (!Consts.isTestEnviroment(context)) {
            String specialDomain = apiAnnotation.specialDoamin();
            if (!TextUtils.isEmpty(specialDomain)) {
                stringBuilder.append(specialDomain);
            } else {
                stringBuilder.append("https://common.api.example");
            }
        } else {
        // In the test environment this always uses the fixed test URL; unlike the GET path,
        // testDoamin is not consulted.
        stringBuilder.append("http://common.test.example/qa");
        }

        String topic = apiAnnotation.topic();
        if (TextUtils.isEmpty(topic)) {
            throw new IllegalArgumentException("topic can't be null! ");
        }
        stringBuilder.append(topic);

        // A fresh map keeps the caller's parameters out of the URL, which carries only system
        // info.
        Map<String, String> map = new HashMap<>();
        CommonAPIPublicParamCombiner.combineSystemInfo(map, context);
        String result = DidiHttpUtils.getSortedUrlParamsString(map);
        if (!TextUtils.isEmpty(result)) {
            stringBuilder.append("?");
            stringBuilder.append(result);
        }
        return stringBuilder.toString();
    }

    @Override
    public byte[] getPost(Context context, HttpBasicAnnotation basicAnnotation, CommonAPIHttpAnnotation apiAnnotation, Map<String, String> parameters, Object requestsObj) {
        if (apiAnnotation.loginNecessary()) {
            CommonAPIPublicParamCombiner.combineUserInfo(parameters);
        }
        if (apiAnnotation.systemInfo()) {
            CommonAPIPublicParamCombiner.combineSystemInfo(parameters, context);
        }
        // When systemInfo is true, system fields appear in both the URL query and this body.
        String result = DidiHttpUtils.getSortedUrlParamsString(parameters);

        try {
            return result.getBytes(getParamsEncoding());
        } catch (UnsupportedEncodingException uee) {
            // Returns null instead of a body; callers must handle a null array.
            return null;
        }
    }
}
