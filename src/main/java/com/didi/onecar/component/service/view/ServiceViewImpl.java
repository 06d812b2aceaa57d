package com.didi.onecar.component.service.view;

import android.view.View;

import com.didi.onecar.base.EventBus2;

/**
 * The order service's view: the page's title goes out as {@link #EVENT_SET_TITLE}, the busy state
 * as {@link #EVENT_SHOW_LOADING} (a Boolean); the page shows them.
 */
public class ServiceViewImpl implements ServiceView {

    public static final String EVENT_SET_TITLE = "event_set_title";
    public static final String EVENT_SHOW_LOADING = "event_service_show_loading";

    @Override
    public View getView() {
        return null;
    }

    @Override
    public void setTitle(String title) {
        EventBus2.getInstance().publish(EVENT_SET_TITLE, title);
    }

    @Override
    public void setProgressVisible(boolean visible) {
        EventBus2.getInstance().publish(EVENT_SHOW_LOADING, Boolean.valueOf(visible));
    }

    @Override
    public void showLoading(boolean show) {
        setProgressVisible(show);
    }
}
