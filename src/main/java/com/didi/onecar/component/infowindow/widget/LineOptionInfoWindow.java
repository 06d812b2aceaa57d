package com.didi.onecar.component.infowindow.widget;

import android.content.Context;

/**
 * The two-message tip bubble (a line option model): the view written as {@link TwoLineTwoMessageInfoWindow}.
 */
public class LineOptionInfoWindow extends TwoLineTwoMessageInfoWindow {

    public LineOptionInfoWindow(Context context) {
        super(context);
    }
}
