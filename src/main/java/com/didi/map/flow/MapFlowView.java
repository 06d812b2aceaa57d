/*
 * Hosts a map screen: the constructor adds a MapView filling this RelativeLayout and builds a
 * MapFlowPresenter over that view, then each host lifecycle call is forwarded to one or both.
 * startInitMap sets up the map for a vendor and requests it asynchronously. When the map arrives,
 * the wrapped callback sets mapReady, turns off traffic and several UI controls, calls
 * presenter.onCreate, and only then calls the caller's callback.
 */
package com.didi.map.flow;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.didi.common.map.Map;
import com.didi.common.map.MapVendor;
import com.didi.common.map.MapView;
import com.didi.common.map.OnMapReadyCallBack;
import com.didi.map.flow.mvc.IView;
import com.didi.map.flow.presenter.IMapFlowPresenter;
import com.didi.map.flow.presenter.MapFlowPresenter;
import com.sdk.poibase.TrackMainPageElementLaunch;

public class MapFlowView extends RelativeLayout implements IView {

    private MapView mapView;

    private MapFlowPresenter presenter;

    /**
     * False until the wrapped ready callback runs; startInitMap and onDestroy set it back to
     * false.
     */
    private boolean mapReady = false;

    public MapFlowView(Context context) {
        this(context, null);
    }

    public MapFlowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MapFlowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupMap();
    }

    public IMapFlowPresenter getPresenter() {
        return presenter;
    }

    public MapView getMapView() {
        return mapView;
    }

    /**
     * Clearing mapReady before init makes isMapReady report false during a re-init until the new
     * map arrives.
     */
    public void startInitMap(MapVendor mapVendor, final OnMapReadyCallBack callBack) {
        if (mapView != null) {
            mapReady = false;
            mapView.init(mapVendor);
            mapView.getMapAsync(wrapMapReadyCallBack(callBack));
        }
    }

    public boolean isMapReady() {
        return mapReady;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        mapView.onCreate(savedInstanceState);
    }

    /**
     * The map view is resumed here and paused in onStop, so it runs from start to stop, while
     * onResume and onPause reach only the presenter.
     */
    @Override
    public void onStart() {
        mapView.onStart();
        mapView.onResume();
        presenter.onStart();
    }

    @Override
    public void onResume() {
        presenter.onResume();
    }

    @Override
    public void onPause() {
        presenter.onPause();
    }

    @Override
    public void onStop() {
        presenter.onStop();
        mapView.onPause();
        mapView.onStop();
    }

    /**
     * The presenter is destroyed before the map view it was built on.
     */
    @Override
    public void onDestroy() {
        mapReady = false;
        presenter.onDestroy();
        mapView.onDestroy();
    }

    private void setupMap() {
        TrackMainPageElementLaunch.getInstance().trackMapStartCreate();
        mapView = new MapView(getContext());
        TrackMainPageElementLaunch.getInstance().trackEventInfo("internal_map_initialized_time");
        addView(mapView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        presenter = new MapFlowPresenter(mapView);
    }

    private OnMapReadyCallBack wrapMapReadyCallBack(final OnMapReadyCallBack callBack) {
        return new OnMapReadyCallBack() {
            @Override
            public void onMapReady(Map map) {
                TrackMainPageElementLaunch.getInstance().trackMapInitialized();
                TrackMainPageElementLaunch.getInstance().trackMapShow();
                // Passes the ordinal of the vendor enum, not its name.
                TrackMainPageElementLaunch.getInstance().trackMapVendor(mapView.getMap().getMapVendor().ordinal());
                mapReady = true;
                mapView.getMap().setTrafficEnabled(false);
                mapView.getMap().getUiSettings().setScaleViewEnabled(false);
                mapView.getMap().getUiSettings().setZoomControlsEnabled(false);
                mapView.getMap().getUiSettings().setCompassEnabled(false);
                mapView.getMap().getUiSettings().setTiltEnabled(false);
                // The presenter is created here with a null bundle once the map exists; this
                // view's onCreate forwards only to mapView.
                presenter.onCreate(null);
                if (callBack != null) {
                    callBack.onMapReady(map);
                }
            }
        };
    }

}
