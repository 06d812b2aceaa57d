/*
 * Passes each map UI setting (compass, scale view, logo placement, zoom controls, gestures, touch)
 * unchanged to the vendor IUiSettingsDelegate given at construction. When the vendor throws
 * MapNotExistApiException for an API it lacks, the call hands that exception to
 * MapExceptionHandler and returns normally. Any other exception still reaches the caller.
 */
package com.didi.common.map;

import com.didi.common.map.internal.IUiSettingsDelegate;
import com.didi.common.map.internal.MapExceptionHandler;
import com.didi.common.map.model.throwable.MapNotExistApiException;

/**
 * 地图 UI 设置（手势、控件），每个调用交给厂商的 IUiSettingsDelegate；
 * 厂商不支持的接口交给 MapExceptionHandler，不向外抛出。
 */
public final class UiSettings {

    /**
     * Must be non-null, because every setter calls it without a check.
     */
    private final IUiSettingsDelegate delegate;

    public UiSettings(IUiSettingsDelegate delegate) {
        this.delegate = delegate;
    }

    public void setCompassEnabled(boolean enable) {
        // Only MapNotExistApiException is caught here, and failures of other kinds from the
        // delegate propagate unchanged.
        try {
            delegate.setCompassEnabled(enable);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
    }

    public void setScaleViewEnabled(boolean enable) {
        try {
            delegate.setScaleViewEnabled(enable);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
    }

    public void setLogoGravity(int gravity) {
        // The gravity value is passed on without validation, and its meaning is up to the vendor
        // delegate.
        try {
            delegate.setLogoGravity(gravity);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
    }

    public void setLogoGravityWithMargin(int gravity, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        // The margins go to the delegate exactly as given, with no unit conversion in this class.
        try {
            delegate.setLogoGravityWithMargin(gravity, leftMargin, topMargin, rightMargin, bottomMargin);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
    }

    public void setZoomControlsEnabled(boolean enable) {
        try {
            delegate.setZoomControlsEnabled(enable);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
    }

    public void setZoomFromCenterByDoubleClickEnabled(boolean enable) {
        try {
            delegate.setZoomFromCenterByDoubleClickEnabled(enable);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
    }

    public void setZoomFromCenterByGestureEnabled(boolean enable) {
        try {
            delegate.setZoomFromCenterByGestureEnabled(enable);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
    }

    public void setTouchEnabled(boolean enable) {
        // UiSettings keeps no copy of any flag and has no getters, so the delegate alone holds the
        // current values.
        try {
            delegate.setTouchEnabled(enable);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
    }

    public void setTiltEnabled(boolean enable) {
        try {
            delegate.setTiltEnabled(enable);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
    }

    public void setRotateGesturesEnabled(boolean enable) {
        try {
            delegate.setRotateGesturesEnabled(enable);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
    }

    public void setAllGesturesEnabled(boolean enabled) {
        try {
            // A single switch for all gestures. How it combines with the individual gesture
            // settings made earlier is decided by the delegate, not here.
            delegate.setAllGesturesEnabled(enabled);
        } catch (MapNotExistApiException e) {
            MapExceptionHandler.handleMapNotExistApiException(e);
        }
    }
}
