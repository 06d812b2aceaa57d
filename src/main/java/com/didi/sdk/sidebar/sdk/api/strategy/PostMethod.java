package com.didi.sdk.sidebar.sdk.api.strategy;

import android.content.Context;

import com.didi.sdk.sidebar.sdk.api.annotation.HttpBasicAnnotation;

import java.lang.annotation.Annotation;
import java.util.Map;

/**
 * POST请求的参数组装类.
 *
 */
public abstract class PostMethod<A extends Annotation> {
    /**
     * Scheme prefixes that subclasses can use when building URLs.
     */
    protected static final String PRE_FIX_HTTP = "http://";
    protected static final String PRE_FIX_HTTPS = "https://";

    /**
     * Default encoding for POST or PUT parameters. See {@link #getParamsEncoding}
     */
    private static final String defaultEncoding = "UTF-8";

    /**
     * 组装post data.
     *
     * @param basicAnnotation basicAnnotation.
     * @return byte[]
     */
    abstract public byte[] getPost(Context context, HttpBasicAnnotation basicAnnotation,
                                   A apiAnnotation, Map<String, String> parameters, Object requestsObj);

    /**
     * @param basicAnnotation basicAnnotation.
     * @param apiAnnotation   apiAnnotation.
     * @return URL
     */
    abstract public String getURL(Context context, HttpBasicAnnotation basicAnnotation,
                                  A apiAnnotation, Map<String, String> parameters);

    /**
     * Subclasses pass this name to String.getBytes, so overriding it with an unknown charset name
     * makes that call throw UnsupportedEncodingException.
     */
    public String getParamsEncoding() {
        return defaultEncoding;
    }

}
