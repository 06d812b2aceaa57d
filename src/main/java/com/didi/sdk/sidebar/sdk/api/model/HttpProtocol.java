/*
 * Protocol enum holding a single constant, HTTP.
 */
package com.didi.sdk.sidebar.sdk.api.model;

public enum HttpProtocol {
    HTTP
}
