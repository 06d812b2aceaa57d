/*
 * Abstract map reset button component. It builds a MapResetViewImpl from the business context's
 * Context and map. In bind it registers a listener that forwards the view's reset-tap and
 * camera-finished callbacks to the presenter. Subclasses supply that presenter.
 */
package com.didi.onecar.component.mapreset;

import android.view.ViewGroup;

import com.didi.onecar.base.BaseComponent;
import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.component.mapreset.presenter.MapResetPresenter;
import com.didi.onecar.component.mapreset.view.MapResetView;
import com.didi.onecar.component.mapreset.view.MapResetViewImpl;

/**
 * 重置按钮
 */
public abstract class MapResetComponent extends BaseComponent<MapResetView, MapResetPresenter> {

    @Override
    protected MapResetView onCreateView(ComponentArgs componentArgs, ViewGroup parentView) {
        return new MapResetViewImpl(componentArgs.businessContext.getContext(), componentArgs.businessContext.getMap());
    }

    /**
     * presenter is final so the anonymous listener can capture it. The view calls onResetClick on
     * a tap, and calls onCameraFinish when a camera animation finishes or is cancelled.
     */
    @Override
    protected void bind(ComponentArgs componentArgs, MapResetView view, final MapResetPresenter presenter) {
        view.setResetListener(new MapResetView.ResetListener() {
            @Override
            public void onResetClick() {
                presenter.onResetClick();
            }

            @Override
            public void onCameraFinish() {
                presenter.onCameraFinish();
            }
        });
    }
}
