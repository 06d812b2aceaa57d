package com.didi.onecar.component.share.view;

import com.didi.onecar.base.EventBus2;

/**
 * Tells the end-of-trip page that the share card has its entries, so the page may show it
 * ({@link #EVENT_SHARE_DATA_LOADED}).
 */
public final class ShareViewHelper {

    public static final String EVENT_SHARE_DATA_LOADED = "event_share_data_loaded";

    private ShareViewHelper() {
    }

    public static void onDataLoaded() {
        EventBus2.getInstance().publish(EVENT_SHARE_DATA_LOADED);
    }
}
