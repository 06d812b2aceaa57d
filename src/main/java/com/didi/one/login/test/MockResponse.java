/*
 * Gives test code a static hook for swapping any response object: callers pass a value through
 * intercept, which hands it to the installed interceptor only while TestSign.sIsTest is on and
 * otherwise returns it unchanged.
 */
package com.didi.one.login.test;

/**
 * 拦截响应，用于修改response
 */

public class MockResponse {
    private static InterceptResponse interceptResponse;
    public static <T> T intercept(T t){
        if(TestSign.sIsTest&&interceptResponse!=null) {
            return interceptResponse.intercept(t);
        }else{
            return t;
        }
    }


    public static void setInterceptResponse(InterceptResponse interceptResponse) {
        MockResponse.interceptResponse = interceptResponse;
    }


    public interface InterceptResponse{
        <T> T  intercept(T t);
    }
}
