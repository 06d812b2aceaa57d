package com.didi.sdk.map.mappoiselect.bubble;

import android.view.ViewGroup;

/**
 * A bubble above the map flow's departure pin: the map business bubble
 * (com.didi.sdk.map.mapbusiness.departure.bubble.DepartureBubble) under this package.
 */
public abstract class DepartureBubble extends com.didi.sdk.map.mapbusiness.departure.bubble.DepartureBubble {

    public DepartureBubble(ViewGroup container) {
        super(container);
    }
}
