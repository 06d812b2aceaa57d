package com.didi.onecar.component.infowindow.widget;

import android.content.Context;

/**
 * The four-text bubble (two styled texts on each side): the view written as {@link SuperInfoWindow}.
 */
public class QuadStyleInfoWindow extends SuperInfoWindow {

    public QuadStyleInfoWindow(Context context) {
        super(context);
    }
}
