/*
 * Adapts a map-SDK car-sliding render to CarSlidingContract. The constructor builds the render for
 * the given map, and every later call delegates to that render. renderMarker sets the end icon,
 * renders the given params and keeps the results, which getPositions later reads. The show, hide
 * and car variants only toggle the render, and destroy releases it.
 */
package com.didi.onecar.component.carsliding.impl;

import android.content.Context;
import android.view.View;

import com.didi.common.map.Map;
import com.didi.common.map.model.BitmapDescriptor;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.hotpatch.Hack;
import com.didi.onecar.component.carsliding2.CarSlidingContract;
import com.didi.sdk.map.mapbusiness.carsliding.api.CarSlidingRender;
import com.didi.sdk.map.mapbusiness.carsliding.api.CarSlidingRenderFactory;
import com.didi.sdk.map.mapbusiness.carsliding.model.RenderParams;
import com.didi.sdk.map.mapbusiness.carsliding.model.RenderResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 车辆平滑移动marker的实现
 */
public class CarSlidingPresenter implements CarSlidingContract {

    /**
     * Built once in the constructor and never reassigned, so every delegating call below reaches
     * the same render.
     */
    private CarSlidingRender render;
    @SuppressWarnings("unused")
    private Context context;
    private Map map;
    private Marker marker;
    /**
     * Results of the latest renderMarker call: null until the first call, then replaced on each
     * call, possibly by null or an empty list.
     */
    private List<RenderResult> renderResults;

    /**
     * Supplies no Android view of its own and always returns null.
     */
    @Override
    public View getView() {
        return null;
    }

    public CarSlidingPresenter(Context context, Map map) {
        render = CarSlidingRenderFactory.createRender(map);
        this.context = context;
        this.map = map;
        // 热补丁占位代码，不会执行
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void setIcon(BitmapDescriptor endIcon) {
        render.initIcon(endIcon, null);
    }

    @Override
    public String renderMarker(RenderParams params, BitmapDescriptor endIcon) {
        // Hands endIcon to the render before rendering, the same call setIcon makes, so each
        // render uses the icon given here.
        render.initIcon(endIcon, null);
        renderResults = render.render(params);
        // Only the first result's marker is kept. A null or empty result returns the empty string
        // instead of the tag and leaves marker as an earlier call set it.
        if (renderResults != null && renderResults.size() != 0) {
            marker = renderResults.get(0).getMarkerWrapper();
        } else {
            return "";
        }
        return "CAR_SLIDING_MARKER_TAG";
    }

    @Override
    public String getMarkerTag() {
        // Unlike renderMarker, this returns the tag whenever the render exists, even if nothing
        // has been rendered yet.
        if (null == render) {
            return null;
        }
        return "CAR_SLIDING_MARKER_TAG";
    }

    @Override
    public void show() {
        // The no-argument forms always animate.
        show(true);
    }

    @Override
    public void show(boolean animator) {
        render.show(animator);
    }

    @Override
    public void hide() {
        hide(true);
    }

    @Override
    public void hide(boolean animator) {
        render.hide(animator);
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
    public List<LatLng> getPositions() {
        List<LatLng> result = null;
        // Returns null rather than an empty list when nothing has been rendered. Otherwise it
        // returns one position per render result, in result order: three results give three
        // LatLngs.
        if (renderResults != null && renderResults.size() > 0) {
            result = new ArrayList<LatLng>();
            int size = renderResults.size();
            for (int i = 0; i < size; i++) {
                result.add(renderResults.get(i).getMarkerWrapper().getPosition());
            }
        }
        return result;
    }

    @Override
    public void destroy() {
        render.destroy();
    }
}
