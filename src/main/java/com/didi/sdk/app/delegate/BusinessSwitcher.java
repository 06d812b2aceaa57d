package com.didi.sdk.app.delegate;

/**
 * Asked before the home leaves one business for another; false keeps the current one.
 */
public interface BusinessSwitcher {
    boolean switchBusiness(String fromBusinessKey, String toBusinessKey);
}
