/*
 * Converts between geographic coordinates and screen pixels, and reports the visible region and
 * the meters-per-pixel scale, by forwarding each call to an IProjectionDelegate. Each method
 * catches MapNotExistApiException, passes it to MapExceptionHandler and returns a fallback: null
 * for the object results and -1 for the scale.
 */
package com.didi.common.map;

import android.graphics.PointF;

import com.didi.common.map.internal.IProjectionDelegate;
import com.didi.common.map.internal.MapExceptionHandler;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.VisibleRegion;
import com.didi.common.map.model.throwable.MapNotExistApiException;

public final class Projection {

	private IProjectionDelegate delegate;

	/**
	 * The delegate is stored as given; with a null one every method throws NullPointerException,
	 * which the catch blocks do not handle.
	 */
	public Projection(IProjectionDelegate delegate) {
		this.delegate = delegate;
	}

    /**
     * 将地理坐标转换为屏幕坐标
     * @param geodetic 地理坐标
     * @return 屏幕坐标
     */
	public PointF toScreenLocation(final LatLng geodetic) {
        PointF resultPoint = null;
        try {
            resultPoint = delegate.toScreenLocation(geodetic);
        } catch (MapNotExistApiException e) {
            // After the handler runs, resultPoint is still null and is returned, so callers must
            // check for null.
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
        return resultPoint;
	}

    /**
     * 将屏幕坐标转换为地理坐标
     * @param pixel 屏幕坐标
     * @return 地理坐标
     */
    public LatLng fromScreenLocation(final PointF pixel) {
        LatLng resultLatLng = null;
        try {
            resultLatLng = delegate.fromScreenLocation(pixel);
        } catch (MapNotExistApiException e) {
            // As in toScreenLocation, an unsupported call ends with null, not an exception.
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
        return resultLatLng;
    }

    /**
     * <p>
     * 获取对象可见区域
     * </p>
     * 
     * @return 可见区域
     */
    public VisibleRegion getVisibleRegion() {
        VisibleRegion resultVisibleRegion = null;
        try {
            // The region comes straight from the delegate, and null is returned when the API is
            // missing.
            resultVisibleRegion = delegate.getVisibleRegion();
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
        return resultVisibleRegion;
    }

    /**
     * <p>
     * <strong>获取基于当前镜头所在纬度的地图缩放比例尺</strong>
     * </p>
     * <p>
     * 比例尺的单位: 一个逻辑像素包含多少米
     * </p>
     *
     * @param latitude 纬度
     * @return 比例尺，单位 : 米 注：出错时返回-1
     */
    public double metersPerPixel(double latitude) {
        // Preset to -1 so a caught exception returns the documented error value; any other result
        // is the delegate's meters per logical pixel at the given latitude.
        double resultMetersPerPixel = -1;
        try {
            resultMetersPerPixel = delegate.metersPerPixel(latitude);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
        return resultMetersPerPixel;
    }
}
