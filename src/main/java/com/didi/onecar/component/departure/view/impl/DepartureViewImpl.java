package com.didi.onecar.component.departure.view.impl;

import android.content.Context;

import com.didi.common.map.Map;
import com.didi.onecar.component.departure2.DepartureComponent2;

/**
 * The departure's view: the pick-up pin and its bubbles on the map, driven by a
 * DepartureController. It is the bridge written as {@link DepartureComponent2}.
 */
public class DepartureViewImpl extends DepartureComponent2 {

    public DepartureViewImpl(Context context, Map map, int bizId) {
        super(context, map, bizId);
    }
}
