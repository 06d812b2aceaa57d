package com.didi.sdk.app.delegate;

/**
 * Told when the all-services page shows and hides.
 */
public interface AllServicesFunction {
    void onShow();

    void onHide();
}
