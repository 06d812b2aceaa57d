/*
 * Declares the two fetches a sidebar store performs: general configuration and red-point
 * configuration.
 */
package com.didi.sdk.sidebar.store;

public interface BaseSideBarStore {
    void fetchConfig();
    void fetchRedPointConfig();
}
