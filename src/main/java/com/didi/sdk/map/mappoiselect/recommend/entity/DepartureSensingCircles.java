/*
 * Adapts the map business sensing circles to the map flow: the map comes from the param model, and
 * this package's circle color, period and radius are the defaults.
 */
package com.didi.sdk.map.mappoiselect.recommend.entity;

import android.content.Context;

import com.didi.sdk.map.mappoiselect.R;
import com.didi.sdk.map.mappoiselect.extra.IDepartureParamModel;

/**
 * The sensing circles of the map flow's recommended pick-up points (see the map business
 * DepartureSensingCircles).
 */
public class DepartureSensingCircles extends com.didi.sdk.map.mapbusiness.departure.recommend.entity.DepartureSensingCircles {

    /**
     * The short constructor hands the base class this period and radius.
     */
    private static final long DEFAULT_PERIOD = 2000L;
    private static final float DEFAULT_RADIUS_DP = 36f;

    public DepartureSensingCircles(Context context, IDepartureParamModel paramModel) {
        this(context, paramModel, R.color.mappoiselect_departure_sensing_circle, DEFAULT_PERIOD, DEFAULT_RADIUS_DP);
    }

    public DepartureSensingCircles(Context context, IDepartureParamModel paramModel, int colorRes, long period, float radiusDp) {
        // A null param model passes a null map to the base class instead of failing here.
        super(context, paramModel == null ? null : paramModel.getMap(), colorRes, period, radiusDp);
    }
}
