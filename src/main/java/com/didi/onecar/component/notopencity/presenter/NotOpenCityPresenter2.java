/*
 * Shows the not-open-city tip with a title, or hides it when the title is empty.
 */
package com.didi.onecar.component.notopencity.presenter;

import android.content.Context;
import android.view.View;

import com.didi.onecar.base.IPresenter;
import com.didi.onecar.component.notopencity.view.NotOpenCityView;
import com.didi.onecar.util.StringUtils;

public abstract class NotOpenCityPresenter2 extends IPresenter<NotOpenCityView> {
    public NotOpenCityPresenter2(Context context) {
        super(context);
    }

    protected final void showNotOpenCityTip(String title) {
        // The tip is made visible before its text is set; an empty title hides it instead.
        if (!StringUtils.isEmpty(title)) {
            mView.setTipVisibility(View.VISIBLE);
            mView.setTipText(title);
        } else {
            mView.setTipVisibility(View.GONE);
        }
    }

    protected final void hideNotOpenCityTip() {
        mView.setTipVisibility(View.GONE);
    }
}
