/*
 * Decides whether a parsed response of type P counts as business success.
 */
package com.didi.sdk.sidebar.sdk.api.strategy;

public interface ResponseValidator<P> {

    /*
    * 是否是业务成功
    *
    * */
    public boolean isBusinessSuccess(P response);
}
