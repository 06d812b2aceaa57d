/*
 * Declares a callback that receives both the old and the new BusinessContext.
 */
package com.didi.sdk.app;

/**
 * BusinessContext被改变的监听器
 */
public interface IBusinessContextChangedListener {
    void onBusinessContextChanged(BusinessContext oldContext, BusinessContext newContext);
}
