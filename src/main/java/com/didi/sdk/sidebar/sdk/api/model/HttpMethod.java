/*
 * Int codes for request methods; HttpBasicAnnotation's method defaults to POST (2).
 */
package com.didi.sdk.sidebar.sdk.api.model;

public interface HttpMethod {
    public static int GET = 1;
    public static int POST = 2;
}
