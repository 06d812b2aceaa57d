package com.didi.onecar.component.service.view;

import com.didi.onecar.base.ViewProvider;

/**
 * The order service's side of the page: it has no view of its own, it sets the page's title and
 * asks the page to show that it is busy.
 */
public interface ServiceView extends ViewProvider {

    void setTitle(String title);

    void setProgressVisible(boolean visible);

    void showLoading(boolean show);
}
