package com.didichuxing.carsliding.api;

/**
 * The car render, as the map flow names it.
 */
public interface CarSlidingRender extends com.didi.sdk.map.mapbusiness.carsliding.api.CarSlidingRender {
}
