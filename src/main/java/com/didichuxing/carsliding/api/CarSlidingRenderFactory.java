/*
 * Hands the map flow a car render under this package's interface. The render comes from the map
 * business factory and is wrapped in an anonymous adapter that forwards each of the five calls,
 * with the same arguments and results, to it. The wrapped render is the adapter's only state.
 */
package com.didichuxing.carsliding.api;

import com.didi.common.map.Map;
import com.didi.common.map.model.BitmapDescriptor;
import com.didi.sdk.map.mapbusiness.carsliding.model.RenderParams;
import com.didi.sdk.map.mapbusiness.carsliding.model.RenderResult;

import java.util.List;

/**
 * Makes the map flow's car render: the map business one (CarSlidingRenderFactory of
 * com.didi.sdk.map.mapbusiness.carsliding.api) under this name.
 */
public class CarSlidingRenderFactory {

    public static CarSlidingRender createRender(Map map) {
        // Each createRender call builds its own business render, so separate adapters never share
        // one.
        final com.didi.sdk.map.mapbusiness.carsliding.api.CarSlidingRender render =
                com.didi.sdk.map.mapbusiness.carsliding.api.CarSlidingRenderFactory.createRender(map);
        return new CarSlidingRender() {
            @Override
            public void initIcon(BitmapDescriptor icon, BitmapDescriptor defaultIcon) {
                render.initIcon(icon, defaultIcon);
            }

            @Override
            public List<RenderResult> render(RenderParams params) {
                return render.render(params);
            }

            @Override
            public void show(boolean animate) {
                render.show(animate);
            }

            @Override
            public void hide(boolean animate) {
                render.hide(animate);
            }

            @Override
            public void destroy() {
                render.destroy();
            }
        };
    }
}
