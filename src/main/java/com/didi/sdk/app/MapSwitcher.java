package com.didi.sdk.app;

import com.didi.sdk.util.SingletonHolder;

/**
 * Process-wide singleton from SingletonHolder. switchMap forwards to the HomeController passed to
 * init and does nothing before init. getCurBizContext just reads BusinessContextManager's current
 * context.
 */
public final class MapSwitcher {
    private HomeController delegate;

    private MapSwitcher() {
    }

    public void init(HomeController delegate) {
        this.delegate = delegate;
    }

    public static MapSwitcher getInstance() {
        return SingletonHolder.getInstance(MapSwitcher.class);
    }

    public void switchMap(String mapType) {
        if (delegate != null) {
            delegate.switchMap(mapType);
        }
    }

    public BusinessContext getCurBizContext() {
        return BusinessContextManager.getInstance().getCurBusinessContext();
    }
}
