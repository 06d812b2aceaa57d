/*
 * The three service kinds that HttpBasicAnnotation.serviceType must name.
 */
package com.didi.sdk.sidebar.sdk.api.model;

public enum ServiceType {
    COMMON_API,
    DDriver,
    COMMON_FILE_UPLOAD;

}
