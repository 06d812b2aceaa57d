package com.didi.sdk.sidebar.sdk.api.strategy;

import android.content.Context;

import com.didi.sdk.sidebar.sdk.api.annotation.HttpBasicAnnotation;

import java.lang.annotation.Annotation;
import java.util.Map;

/**
 * GET请求的参数组装类.
 *
 */
public abstract class GetMethod<A extends Annotation> {

    /**
     * 参数组装.
     *
     * @return URL
     */
    abstract public String getURL(Context context, HttpBasicAnnotation basicAnnotation,
                                  A apiAnnotation, Map<String, String> parameters);
}
