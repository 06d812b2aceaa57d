/*
 * Vendor-side projection. toScreenLocation and fromScreenLocation convert between LatLng and
 * screen PointF in opposite directions, getVisibleRegion gives the visible area, and
 * metersPerPixel is asked for at a given latitude.
 */
package com.didi.common.map.internal;

import android.graphics.PointF;

import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.VisibleRegion;
import com.didi.common.map.model.throwable.MapNotExistApiException;

/**
 * 厂商投影（屏幕坐标与经纬度互转）的代理
 */
public interface IProjectionDelegate {

    PointF toScreenLocation(LatLng latLng) throws MapNotExistApiException;

    LatLng fromScreenLocation(PointF point) throws MapNotExistApiException;

    VisibleRegion getVisibleRegion() throws MapNotExistApiException;

    double metersPerPixel(double latitude) throws MapNotExistApiException;
}
