/*
 * Hosts a MapView inside a support-library Fragment. onCreate builds the view on the application
 * context, picks its vendor from the "map_vendor" argument or falls back to TENCENT, and restores
 * it from saved state. onCreateView wraps it in a full-size FrameLayout. Each later lifecycle
 * callback is forwarded to the view once it exists, and the view's saved state lives in its own
 * sub-bundle of the fragment's state.
 */
package com.didi.common.map;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

public class MapFragment extends Fragment {

    /**
     * Key of the sub-bundle that holds only the MapView's state, kept apart from the fragment's
     * own entries.
     */
    private static final String mapViewBundleKey = "MapViewBundleKey";

    /**
     * Argument key under which callers pass a serialized MapVendor before the fragment is created.
     */
    private static final String mapVendorKey = "map_vendor";

    private MapView mapView;

    private FrameLayout container;

    private Map map;

    /** 是否显示在顶层 */
    private boolean onTop = true;

    /**
     * mapView is only created in onCreate, so calling this earlier throws NullPointerException.
     */
    public void init(MapVendor mapVendor) {
        mapView.init(mapVendor);
    }

    /**
     * 获取MapFragment内部Map对象
     *
     * @return Map
     */
    public final Map getMap() {
        return map;
    }

    /**
     * 获取MapFragment内部MapView对象
     *
     * @return MapView
     */
    public final MapView getMapView() {
        return mapView;
    }

    /** 获取MapFragment内部MapVendor信息 */
    public MapVendor getMapVendor() {
        // Before onCreate runs there is no view, so TENCENT is reported, matching the fallback
        // that onCreate uses.
        return mapView != null ? mapView.getMapVendor() : MapVendor.TENCENT;
    }

    /**
     * 设置是否显示在顶层
     *
     * @param onTop
     */
    public void setOnTop(boolean onTop) {
        this.onTop = onTop;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The application context is used, so the view does not hold on to the activity itself.
        mapView = new MapView(getActivity().getApplicationContext());
        Bundle mapViewBundle = null;
        if (savedInstanceState != null) {
            mapViewBundle = savedInstanceState.getBundle(mapViewBundleKey);
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            // A missing or null vendor argument falls back to TENCENT in both branches below.
            MapVendor mapVendor = (MapVendor) bundle.getSerializable(mapVendorKey);
            if (mapVendor != null) {
                init(mapVendor);
            } else {
                mapView.init(MapVendor.TENCENT);
            }
        } else {
            mapView.init(MapVendor.TENCENT);
        }
        // The vendor is chosen first, so the view's onCreate always runs on an initialized
        // MapView.
        mapView.onCreate(mapViewBundle);
    }

    /**
     * @param callback A callback interface that you can implement to be notified when the Map is
     *                 ready for use.
     */
    public void getMapAsync(final OnMapReadyCallBack callback) {
        // A request made before onCreate is dropped, and the callback never fires.
        if (mapView != null) {
            mapView.getMapAsync(callback);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new container is made each time the view is rebuilt, while the same mapView is reused.
        this.container = new FrameLayout(getActivity());
        FrameLayout.LayoutParams mapParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        mapView.setLayoutParams(mapParams);
        this.container.addView(mapView);
        return this.container;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (mapView != null) {
            mapView.onResume();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (mapView != null) {
            mapView.onPause();
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (this.container != null) {
            // Detaching mapView from the old container lets the next onCreateView add it again,
            // since Android rejects adding a view that already has a parent.
            this.container.removeView(mapView);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mapView != null) {
            mapView.onDestroy();
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        if (mapView != null) {
            mapView.onStart();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        if (mapView != null) {
            mapView.onStop();
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (mapView != null) {
            mapView.onLowMemory();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // An existing sub-bundle under the key is reused, and a new one is created and stored only
        // when none is present.
        Bundle mapViewBundle = outState.getBundle(mapViewBundleKey);
        if (mapViewBundle == null) {
            mapViewBundle = new Bundle();
            outState.putBundle(mapViewBundleKey, mapViewBundle);
        }
        if (mapView != null) {
            mapView.onSaveInstanceState(mapViewBundle);
        }
    }
}
