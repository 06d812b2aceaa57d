package com.didi.sdk.map.mapbusiness.carsliding.api;

import com.didi.common.map.model.BitmapDescriptor;
import com.didi.sdk.map.mapbusiness.carsliding.model.RenderParams;
import com.didi.sdk.map.mapbusiness.carsliding.model.RenderResult;

import java.util.List;

/**
 * Draws the cars near the passenger on a map and moves them as new positions come.
 */
public interface CarSlidingRender {

    /**
     * The car icon; defaultIcon is used while icon is null.
     */
    void initIcon(BitmapDescriptor icon, BitmapDescriptor defaultIcon);

    /**
     * Draws the params' cars: new ones appear, known ones move to their new positions, cars no
     * longer listed go. Returns the cars drawn, in the params' order.
     */
    List<RenderResult> render(RenderParams params);

    void show(boolean animate);

    void hide(boolean animate);

    /**
     * Removes every car from the map.
     */
    void destroy();
}
