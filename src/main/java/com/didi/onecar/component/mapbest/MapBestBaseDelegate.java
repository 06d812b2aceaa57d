/*
 * Builds and wires the map reset view for a component whose presenter is a MapBestPresenter.
 * onCreateView takes the context, location and map from the business context and creates a
 * MapResetView. bind then forwards the view's reset clicks and finished map moves straight to the
 * presenter, so the presenter decides every reaction.
 */
package com.didi.onecar.component.mapbest;

import android.content.Context;
import android.view.ViewGroup;

import com.didi.common.map.Map;
import com.didi.hotpatch.Hack;
import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.base.ComponentDelegate;
import com.didi.onecar.component.mapbest.presenter.MapBestPresenter;
import com.didi.onecar.component.mapbest.view.MapBestView;
import com.didi.onecar.component.mapbest.view.impl.MapResetView;
import com.didi.sdk.map.ILocation;

public abstract class MapBestBaseDelegate extends ComponentDelegate<MapBestView, MapBestPresenter> {
    public MapBestBaseDelegate() {
        // never runs; only refers to the Hack class
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    protected MapBestView onCreateView(ComponentArgs args, ViewGroup parentView) {
        // The view gets the map and location held by the business context rather than its own.
        Context context = args.businessContext.getContext();
        ILocation iLocation = args.businessContext.getLocation();
        Map map = args.businessContext.getMap();
        return new MapResetView(context, iLocation, map);
    }

    @Override
    protected void bind(ComponentArgs args, MapBestView view, final MapBestPresenter presenter) {
        // The listener keeps the presenter passed to bind, and view events reach the presenter
        // only once this callback is set.
        view.setCallback(new MapBestView.MapBestViewListener() {
            {
                // never runs; only refers to the Hack class
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onResetClick() {
                presenter.onResetClick();
            }

            @Override
            public void onMapMoveFinish() {
                presenter.onMapMoveFinish();
            }
        });
    }
}
