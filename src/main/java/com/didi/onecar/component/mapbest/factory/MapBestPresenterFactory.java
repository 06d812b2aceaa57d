/*
 * Abstract factory through which subclasses pick a MapBestPresenter for a context and an integer
 * type; each subclass decides which types exist and what they map to.
 */
package com.didi.onecar.component.mapbest.factory;

import android.content.Context;

import com.didi.hotpatch.Hack;
import com.didi.onecar.component.mapbest.presenter.MapBestPresenter;

public abstract class MapBestPresenterFactory {
    public MapBestPresenterFactory() {
        // never runs; only refers to the Hack class
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public abstract MapBestPresenter createPresenter(Context context, int type);
}
