package com.didi.sdk.map.mappoiselect.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The map flow's departure pin: the map business pin
 * (com.didi.sdk.map.mapbusiness.departure.widget.DepartureMarkerView) under this package.
 */
public class DepartureMarkerView extends com.didi.sdk.map.mapbusiness.departure.widget.DepartureMarkerView {

    public DepartureMarkerView(Context context) {
        super(context);
    }

    public DepartureMarkerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
