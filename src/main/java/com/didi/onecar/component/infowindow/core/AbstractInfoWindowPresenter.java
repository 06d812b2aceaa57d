/*
 * Abstract base for info-window presenters that binds IPresenter to the InfoWindowView type and
 * passes the Context to the parent constructor, adding no behaviour of its own.
 */
package com.didi.onecar.component.infowindow.core;

import android.content.Context;

import com.didi.hotpatch.Hack;
import com.didi.onecar.base.IPresenter;

public abstract class AbstractInfoWindowPresenter extends IPresenter<InfoWindowView> {

    public AbstractInfoWindowPresenter(Context context) {
        super(context);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }
}
