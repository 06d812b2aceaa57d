package com.didi.one.netdiagnosis.model;

import java.util.Map;

/**
 * One check of a detection group, as the configuration JSON gives it: its id, its type ("http"
 * is what HttpTask runs), the url, and flags for what to report (timing, response headers, an
 * MD5 check of the body) with headers to send.
 */
public class DetectionItem {

    public int id;

    public String type;

    public String url;

    public int timeInfo;

    public int responseHeaders;

    public Map<String, String> requestHeaders;

    public int md5Check;
}
