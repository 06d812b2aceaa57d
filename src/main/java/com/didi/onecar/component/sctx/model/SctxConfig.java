/*
 * Holds the car icon resource and URL, plus a routeId used as the refresh wake interval.
 */
package com.didi.onecar.component.sctx.model;

public class SctxConfig {

    public String iconUrl;

    public int iconRes;

    public long routeId;

}
