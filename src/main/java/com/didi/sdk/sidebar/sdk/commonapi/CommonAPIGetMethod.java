/*
 * Builds a full GET URL for a common-API call from the class's CommonAPIHttpAnnotation. It picks a
 * production or test base domain, appends the topic directly, merges public parameters into the
 * caller's map and appends the sorted query string.
 */
package com.didi.sdk.sidebar.sdk.commonapi;

import android.content.Context;
import android.text.TextUtils;

import com.didi.sdk.sidebar.sdk.api.annotation.HttpBasicAnnotation;
import com.didi.sdk.sidebar.sdk.api.strategy.GetMethod;
import com.didi.sdk.sidebar.sdk.api.utils.DidiHttpUtils;

import java.util.Map;

public class CommonAPIGetMethod extends GetMethod<CommonAPIHttpAnnotation> {
    @Override
    public String getURL(Context context, HttpBasicAnnotation basicAnnotation,
                         CommonAPIHttpAnnotation apiAnnotation, Map<String, String> parameters) {
        StringBuilder stringBuilder = new StringBuilder();


        // The annotation defaults equal these fallbacks, so the fallback is used only when the
        // annotation sets a domain to "".
        if (!Consts.isTestEnviroment(context)) {
            String specialDomain = apiAnnotation.specialDoamin();
            if (!TextUtils.isEmpty(specialDomain)) {
                stringBuilder.append(specialDomain);
            } else {
                stringBuilder.append("https://common.api.example");
            }
        } else {
            String specialDomain = apiAnnotation.testDoamin();
            if (!TextUtils.isEmpty(specialDomain)) {
                stringBuilder.append(specialDomain);
            } else {
                stringBuilder.append("http://common.test.example/qa");
            }
        }

        String topic = apiAnnotation.topic();
        if (TextUtils.isEmpty(topic)) {
            // The check comes before parameters is passed to any combiner, so an empty topic
            // throws with the caller's map untouched.
            throw new IllegalArgumentException("topic can't be null! ");
        }
        stringBuilder.append(topic);


        // The caller's own map is passed to the combiners before serialization, so whatever they
        // put there is sent and stays in that map afterward.
        if (apiAnnotation.loginNecessary()) {
            CommonAPIPublicParamCombiner.combineUserInfo(parameters);
        }

        // System info is combined here regardless of the annotation's systemInfo flag.
        CommonAPIPublicParamCombiner.combineSystemInfo(parameters, context);

        String result = DidiHttpUtils.getSortedUrlParamsString(parameters);
        // With no surviving parameters, no "?" is appended, so the URL ends at the topic.
        if (!TextUtils.isEmpty(result)) {
            stringBuilder.append("?");
            stringBuilder.append(result);
        }

        return stringBuilder.toString();
    }
}
