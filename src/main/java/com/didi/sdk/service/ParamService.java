package com.didi.sdk.service;

import java.util.Map;

/**
 * Extra parameters a module adds to the app's requests to one address (host and path): found by
 * the ServiceLoader, added by ParameterInterceptor.
 */
public interface ParamService {

    String getHost();

    String getPath();

    Map<String, String> getParams();
}
