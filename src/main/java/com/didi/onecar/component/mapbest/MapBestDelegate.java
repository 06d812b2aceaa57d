/*
 * Works like its base delegate but creates a MapBestViewImpl instead of a MapResetView. That view
 * fits the camera to points and pads the map, while the callback binding is inherited unchanged.
 */
package com.didi.onecar.component.mapbest;

import android.content.Context;
import android.view.ViewGroup;

import com.didi.common.map.Map;
import com.didi.hotpatch.Hack;
import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.component.mapbest.view.MapBestView;
import com.didi.onecar.component.mapbest.view.impl.MapBestViewImpl;
import com.didi.sdk.map.ILocation;

public abstract class MapBestDelegate extends MapBestBaseDelegate {
    public MapBestDelegate() {
        // never runs; only refers to the Hack class
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    protected MapBestView onCreateView(ComponentArgs args, ViewGroup parentView) {
        Context context = args.businessContext.getContext();
        ILocation iLocation = args.businessContext.getLocation();
        Map map = args.businessContext.getMap();
        // MapBestViewImpl implements MapBestPaddingView, which lets the presenter's icon listener
        // change its padding.
        return new MapBestViewImpl(context, iLocation, map);
    }
}
