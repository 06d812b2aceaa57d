/*
 * Implements the car-sliding contract by forwarding calls to a CarSlidingRender created for the
 * given map. Icon setup, rendering, showing, hiding and destruction all go to that render. The
 * no-argument show and hide animate, and showCars and hideCars simply call them. The tag, position
 * and view getters return null, and renderMarker returns an empty string, so callers receive no
 * marker identifiers from this class.
 */
package com.didi.onecar.component.lockscreen.map.carsliding;

import android.content.Context;
import android.view.View;

import com.didi.common.map.Map;
import com.didi.common.map.model.BitmapDescriptor;
import com.didi.common.map.model.LatLng;
import com.didi.onecar.component.carsliding2.CarSlidingContract;
import com.didi.sdk.map.mapbusiness.carsliding.api.CarSlidingRender;
import com.didi.sdk.map.mapbusiness.carsliding.api.CarSlidingRenderFactory;
import com.didi.sdk.map.mapbusiness.carsliding.model.RenderParams;
import com.didi.sdk.map.mapbusiness.carsliding.model.RenderResult;

import java.util.List;

public class CarSlidingComponent2 implements CarSlidingContract {

    private Map map;
    private CarSlidingRender render;

    private Context context;

    /**
     * Results of the latest renderMarker call, replaced on each call.
     */
    private List<RenderResult> renderResults;

    public CarSlidingComponent2(Context context, Map map) {
        this.render = CarSlidingRenderFactory.createRender(map);
        this.context = context;
        this.map = map;
    }

    protected Map getMap() {
        return this.map;
    }

    @Override
    public void setIcon(BitmapDescriptor icon) {
        render.initIcon(icon, null);
    }

    @Override
    public String renderMarker(RenderParams params, BitmapDescriptor icon) {
        // The icon is set again before every render, so each render uses the icon passed with it.
        render.initIcon(icon, null);
        renderResults = render.render(params);
        return "";
    }

    @Override
    public void show() {
        render.show(true);
    }

    @Override
    public void show(boolean animation) {
        render.show(animation);
    }

    @Override
    public void hide() {
        render.hide(true);
    }

    @Override
    public void hide(boolean animation) {
        render.hide(animation);
    }

    @Override
    public void showCars() {
        show();
    }

    @Override
    public void hideCars() {
        hide();
    }

    @Override
    public void destroy() {
        // The render is created only in the constructor, so a destroyed instance does not get a
        // new one.
        render.destroy();
    }

    @Override
    public String getMarkerTag() {
        return null;
    }

    @Override
    public List<LatLng> getPositions() {
        return null;
    }

    @Override
    @Deprecated
    public View getView() {
        return null;
    }

    protected Context getContext() {
        return this.context;
    }
}
