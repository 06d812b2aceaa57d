/*
 * Turns a map of request parameters into one signature string.
 */
package com.didi.one.netdiagnosis.security;

import java.util.Map;

public interface SignGenerator {
    String genSign(Map<String,String> paramsMap);
}
