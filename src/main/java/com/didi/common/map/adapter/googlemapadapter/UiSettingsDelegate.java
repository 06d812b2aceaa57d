/*
 * Maps the common UI-settings interface onto Google Maps UiSettings. It toggles the compass, the
 * my-location button, the zoom buttons, and the zoom, scroll, tilt and rotate gestures. The
 * constructor fetches UiSettings from the map once and keeps it. Every setter forwards to that
 * object and every getter reads from it, behind a null check, so without settings the setters do
 * nothing and the getters report false. Several calls, such as compass padding, scale view, scale
 * gravity and logo placement, have empty bodies and change nothing.
 */
package com.didi.common.map.adapter.googlemapadapter;

import com.didi.common.map.internal.IUiSettingsDelegate;
import com.didi.common.map.model.throwable.MapNotExistApiException;
import com.didi.hotpatch.Hack;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.UiSettings;

public class UiSettingsDelegate implements IUiSettingsDelegate {

    private GoogleMap map;
    /**
     * Fetched once in the constructor; all getters and setters go through this cached object
     * rather than asking the map again.
     */
    private UiSettings uiSettings;

    public UiSettingsDelegate(GoogleMap p) {
        this.map = p;
        // Calls p directly, so the map must be non-null here or construction throws
        // NullPointerException, unlike PolygonDelegate, which accepts null.
        this.uiSettings = p.getUiSettings();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public void setCompassEnabled(boolean enable)
            throws MapNotExistApiException {
        if (uiSettings != null) {
            uiSettings.setCompassEnabled(enable);
        }
    }

    @Override
    public void setCompassPadding(int paddingTop, int paddingBottom)
            throws MapNotExistApiException {
    }

    @Override
    public void setScaleViewEnabled(boolean enable) {

    }

    @Override
    public void setMyLocationButtonEnabled(boolean enable)
            throws MapNotExistApiException {
        if (uiSettings != null) {
            uiSettings.setMyLocationButtonEnabled(enable);
        }
    }

    @Override
    public void setLogoGravity(int gravity) {

    }

    @Override
    public void setLogoGravityWithMargin(int gravity, int leftMargin,
            int topMargin, int rightMargin, int bottomMargin) {

    }

    @Override
    public void setScaleGravity(int gravity) {
        //googlemap no need
    }

    @Override
    public void setScaleGravityWithMargin(int gravity, int leftMargin,
            int topMargin, int rightMargin, int bottomMargin) {
        //googlemap no need
    }

    @Override
    public boolean isZoomControlsEnabled() throws MapNotExistApiException {
        // Reports false when no settings were obtained, so false can mean either disabled or
        // unavailable.
        return (uiSettings == null ? false : uiSettings
                .isZoomControlsEnabled());
    }

    @Override
    public void setZoomControlsEnabled(boolean enable)
            throws MapNotExistApiException {
        if (uiSettings != null) {
            uiSettings.setZoomControlsEnabled(enable);
        }
    }

    @Override
    public boolean isZoomEnabled() throws MapNotExistApiException {
        // "Zoom" here means the pinch and double-tap zoom gestures, not the on-screen zoom buttons
        // covered by the zoom-controls methods.
        return uiSettings != null ? uiSettings.isZoomGesturesEnabled() : false;
    }

    @Override
    public void setZoomEnabled(boolean enable) throws MapNotExistApiException {
        if (uiSettings != null) {
            uiSettings.setZoomGesturesEnabled(enable);
        }
    }

    @Override
    public void setZoomFromCenterByDoubleClickEnabled(boolean enable)
            throws MapNotExistApiException {
        //googlemap no need
    }

    @Override
    public void setZoomFromCenterByGestureEnabled(boolean enable)
            throws MapNotExistApiException {
        //googlemap no need
    }

    @Override
    public void setTouchEnabled(boolean enable) throws MapNotExistApiException {
        //googlemap no need
    }

    @Override
    public boolean isScrollEnabled() throws MapNotExistApiException {
        // Scroll maps to Google's pan gestures; the answer is false when there are no settings.
        return uiSettings == null ? false : uiSettings.isScrollGesturesEnabled();
    }

    @Override
    public void setScrollEnabled(boolean enable) throws MapNotExistApiException {
        if (uiSettings != null) {
            uiSettings.setScrollGesturesEnabled(enable);
        }
    }

    @Override
    public boolean isTiltEnabled() throws MapNotExistApiException {
        // Tilt maps to the two-finger tilt gesture.
        return uiSettings == null ? false : uiSettings.isTiltGesturesEnabled();
    }

    @Override
    public void setTiltEnabled(boolean enable) throws MapNotExistApiException {
        if (uiSettings != null) {
            uiSettings.setTiltGesturesEnabled(enable);
        }
    }

    @Override
    public boolean isRotateGesturesEnabled() throws MapNotExistApiException {
        return uiSettings == null ? false : uiSettings.isRotateGesturesEnabled();
    }

    @Override
    public void setRotateGesturesEnabled(boolean enable)
            throws MapNotExistApiException {
        if (uiSettings != null) {
            uiSettings.setRotateGesturesEnabled(enable);
        }
    }

    @Override
    public void setAllGesturesEnabled(boolean enabled)
            throws MapNotExistApiException {
        if (uiSettings != null) {
            // Google applies this to the scroll, zoom, tilt and rotate gestures together; an
            // individual setter called afterwards overrides it for that gesture.
            uiSettings.setAllGesturesEnabled(enabled);
        }
    }

}
