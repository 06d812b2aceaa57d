/*
 * View contract for the reset button. It exposes the button view, sets map padding, and moves the
 * camera to a point or to fit points or map elements, optionally keeping a given centre. It
 * reports taps and camera completion through a ResetListener.
 */
package com.didi.onecar.component.mapreset.view;

import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.LatLng;
import com.didi.onecar.base.ViewProvider;

import java.util.List;

/**
 * 重置按钮ViewInterface
 */
public interface MapResetView extends ViewProvider {

    void setPadding(int left, int top, int right, int bottom);

    void moveToLocation(LatLng latLng, float zoom);

    void includeLatLngsAroundCenter(LatLng center, List<LatLng> points, int padding);

    void setResetListener(ResetListener l);

    void includeLatLngs(List<LatLng> points, int padding);

    void includeElementsAroundCenter(LatLng center, List<IMapElement> points, int padding);

    void includeElements(List<IMapElement> points, int padding);

    /**
     * The component's bind supplies an implementation that forwards both calls to the presenter.
     */
    interface ResetListener {
        void onResetClick();

        void onCameraFinish();
    }
}
