/*
 * Base presenter for a map-line view. When added, it applies fixed UI settings, registers a
 * listener that re-applies them whenever the map vendor changes, and lets a subclass pick a
 * vendor. The same listener instance is added in onAdd and removed in onRemove.
 */
package com.didi.onecar.component.mapline.core;

import android.content.Context;
import android.os.Bundle;

import com.didi.common.map.Map;
import com.didi.common.map.MapVendor;
import com.didi.onecar.base.IPresenter;
import com.didi.onecar.component.mapline.delegate.MapStatusHolder;

public abstract class MapLinePresenter extends IPresenter<MapLineView> {

    Map.OnMapVendorChangeListener vendorChangeListener = new Map.OnMapVendorChangeListener() {
        @Override
        public void onMapVendorChange(MapVendor mapVendor) {
            initUiSettings();
        }
    };

    public MapLinePresenter(Context context) {
        super(context);
    }

    /**
     * Returning null keeps the view's current vendor, because onAdd calls setMapVendor only for a
     * non-null result.
     */
    protected MapVendor assignMapVendor() {
        return null;
    }

    @Override
    protected void onAdd(Bundle savedInstanceState) {
        super.onAdd(savedInstanceState);
        // Runs before setMapVendor, so the vendor listener is already registered when a vendor is
        // assigned.
        initMap();
        MapVendor vendor = assignMapVendor();
        if (vendor != null) {
            mView.setMapVendor(vendor);
        }
    }

    /**
     * 初始化地图
     */
    private void initMap() {
        initUiSettings();
        // Every presenter registers its own listener (onRemove takes it off again); MapStatusHolder's
        // shared flag is only set by the first presenter to get here.
        mView.addMapVendorChangeListener(vendorChangeListener);//监听地图厂商切换
        if (!isMapReady()) {
            MapStatusHolder.setMapInitialized();
        }
    }

    private boolean isMapReady() {
        return MapStatusHolder.isMapInitialized();
    }

    /**
     * 初始化地图默认设置
     */
    public void initUiSettings() {
        // Touch is turned off while all gestures stay on; LockScreenMapHelper turns gestures off
        // as well.
        mView.setZoomControlsEnabled(false);
        mView.setTouchEnabled(false);
        mView.setCompassEnabled(true);
        mView.setAllGesturesEnabled2(true);
    }

    @Override
    protected void onRemove() {
        super.onRemove();
        mView.removeMapVendorChangeListener(vendorChangeListener);
    }

    public void setLogoGravity(int Gravity, int leftMargin, int topMargin, int rightMargin, int bottomMargin) {
        mView.setLogoGravity(Gravity, leftMargin, topMargin, rightMargin, bottomMargin);
    }
}
