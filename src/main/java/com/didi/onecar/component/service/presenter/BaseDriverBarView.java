package com.didi.onecar.component.service.presenter;

import android.content.Context;

/**
 * The order service of the trip page, the page with the driver's bar: an
 * {@link AbsServicePresenter} that takes the page's requests.
 */
public abstract class BaseDriverBarView extends AbsServicePresenter {

    public BaseDriverBarView(Context context) {
        super(context);
    }
}
