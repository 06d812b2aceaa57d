/*
 * Hosts the map view, drives its lifecycle, and wires up location tracking and a
 * reset-to-my-location button. startInitMap asks the flow view to build a map; onMapReady then
 * stores it, applies UI, language and traffic settings, starts a Location and hands the fragment
 * to the hosting MainActivity. Fragment lifecycle callbacks reach the flow view through a small
 * state machine in mapState, so each view call is made only from a state that allows it. The reset
 * button appears on the first scroll after the map settles, and a click either moves the camera to
 * the last known location or defers to a registered ResetBtnListener. In the background, locating
 * stops after a three-second delay unless LocateKeeperImpl asks to keep it.
 */
package com.didi.sdk.map;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.didi.common.map.Map;
import com.didi.common.map.MapVendor;
import com.didi.common.map.MapView;
import com.didi.common.map.OnMapReadyCallBack;
import com.didi.common.map.UiSettings;
import com.didi.common.map.model.CameraUpdateFactory;
import com.didi.common.map.model.LatLng;
import com.didi.map.flow.MapFlowView;
import com.didi.one.login.LoginFacade;
import com.didi.passenger.sdk.R;
import com.didi.sdk.app.ActivityLifecycleManager;
import com.didi.sdk.app.BusinessContext;
import com.didi.sdk.app.IBusinessContextChangedListener;
import com.didi.sdk.app.MainActivity;
import com.didi.sdk.log.Logger;
import com.didi.sdk.logtime.DiDiLaunchingLogTimer;
import com.didi.sdk.nation.NationTypeUtil;
import com.didi.sdk.sidebar.configer.SideBarConfigeSpManager;
import com.didi.sdk.sidebar.configer.SideBarConfiger;
import com.didi.sdk.sidebar.setup.mutilocale.MultiLocaleStore;
import com.didi.sdk.sidebar.setup.mutilocale.MultiLocaleUtil;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.didichuxing.omega.sdk.Omega;
import com.sdk.poibase.TrackMainPageElementLaunch;

import java.util.HashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class MapFragment extends Fragment implements com.didi.common.map.Map.OnMapVendorChangeListener, OnMapReadyCallBack
        , IBusinessContextChangedListener, Location.ResetLocationDelegate {

    private static final String TAG = "mapview";

    /**
     * Flow-view lifecycle states. Allowed moves: IDLE to CREATED, CREATED or STOP to START, START
     * or PAUSE to RESUME, RESUME to PAUSE, START or PAUSE to STOP, and any non-IDLE state back to
     * IDLE. Any other request is only logged.
     */
    private static final int STATE_IDLE = 0;
    private static final int STATE_START = 1;
    private static final int STATE_RESUME = 2;
    private static final int STATE_PAUSE = 3;
    private static final int STATE_STOP = 4;
    private static final int STATE_CREATED = 5;
    private int mapState = STATE_IDLE;

    /**
     * Null until onMapReady; isMapReady reports exactly this.
     */
    private Map map;
    /**
     * Created in onMapReady, so restore and updateLocationMarker need a ready map first.
     */
    private Location location;

    private MapFlowView mapFlowView;

    private ImageView resetBtn;
    /**
     * When set, reset clicks go to this listener and scrolls no longer show the button.
     */
    private ResetBtnListener resetBtnListener;

    /**
     * Stops onMapReady and onViewCreated from both registering the gesture and vendor listeners;
     * onDestroyView clears it.
     */
    private boolean listenersAdded;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        TrackMainPageElementLaunch.getInstance().trackEventInfo("mapfragment_create_time");
        DiDiLaunchingLogTimer.get().methodStart("map_create_finish");
        View root = inflater.inflate(R.layout.v_map, container, false);
        mapFlowView = (MapFlowView) root.findViewById(R.id.map);
        resetBtn = (ImageView) root.findViewById(R.id.reset_btn);
        // The click listener is attached only when the layout contains the button.
        if (resetBtn != null) {
            resetBtn.setOnClickListener(resetClickListener);
        }
        DiDiLaunchingLogTimer.get().methodEnd("map_create_finish");
        return root;
    }

    public void startInitMap(){
        // Does nothing once a map exists, and needs onCreateView to have set mapFlowView. Picks
        // Google when NationTypeUtil reports PT, otherwise Tencent, and sends a tracking event
        // with the user's id and phone.
        if (map == null) {
            mapFlowView.startInitMap(NationTypeUtil.isNationPT() ? MapVendor.GOOGLE : MapVendor.TENCENT,this);

            HashMap<String, Object> val = new HashMap<String, Object>();
            val.put("passenger_id", LoginFacade.getUid());
            val.put("phone", LoginFacade.getPhone());
            Omega.trackEvent("map_fist_page_create", val);
        }
    }

    @Override
    public void onMapReady(Map map) {
        DiDiLaunchingLogTimer.get().methodEnd("map_init_finish");
        Log.d(TAG, MapFragment.this.getClass().getSimpleName() + " onMapReady");
        // Assigned before configureUiSettings, which does nothing while map is null.
        this.map = map;
        configureUiSettings();

        this.map.setLanguage(MultiLocaleUtil.string2MapEnum(MultiLocaleStore.getInstance().getLocaleCode()));
        // The application context keeps Location from holding the Activity.
        this.location = new Location(getContext().getApplicationContext(), this.map, this);
        location.start();

        // Traffic is always off for PT; otherwise the sidebar road-condition switch decides.
        this.map.setTrafficEnabled(NationTypeUtil.isNationPT() ? false : SideBarConfigeSpManager.getInstance(getContext()).getBoolean(SideBarConfiger.RoadConditionSwitch));
        // Listeners are added once here; onViewCreated covers a view recreated while the map still
        // exists. The host activity must be a MainActivity, which is cast and called back last.
        if (!listenersAdded) {
            this.map.addOnMapGestureListener(mapGestureListener);
            this.map.addOnMapVendorChangeListener(this);
            listenersAdded = true;
        }
        ((MainActivity) getActivity()).mapCallBack(this);
    }

    public boolean isMapReady() {
        return map != null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The app-state listener stays registered from view creation until onDestroyView.
        ActivityLifecycleManager.getInstance().addAppStateListener(appStateListener);
        // Registers the map listeners again when the view is recreated while the map object
        // survives.
        if (map != null && !listenersAdded) {
            map.addOnMapGestureListener(mapGestureListener);
            map.addOnMapVendorChangeListener(this);
            listenersAdded = true;
        }
        // Runs the flow view's onCreate only from IDLE, so a repeated call is only logged.
        createMapView(savedInstanceState);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        ActivityLifecycleManager.getInstance().removeAppStateListener(appStateListener);
        if (map != null) {
            map.removeOnMapGestureListener(mapGestureListener);
            map.removeOnMapVendorChangeListener(this);
            // Cleared so the next onViewCreated or onMapReady registers the listeners again.
            listenersAdded = false;
        }
    }

    public Map getMap() {
        return map;
    }

    public MapView getMapView() {
        return mapFlowView.getMapView();
    }

    public MapFlowView getMapFlowView() {
        return mapFlowView;
    }

    public ILocation getLocationProvider() {
        return location;
    }

    @Override
    public void removeResetBtn() {
        if (this.getActivity() != null) {
            DisplayMetrics dm = this.getActivity().getResources().getDisplayMetrics();
            // Uses the screen width and height as left and bottom margins, or 99999 when a metric
            // is zero or negative, and then hides the button. On a 1080x1920 screen the margins
            // are 1080 and 1920.
            int width = dm.widthPixels > 0 ? dm.widthPixels : 99999;
            int height = dm.heightPixels > 0 ? dm.heightPixels : 99999;
            setResetBtnPosition(width, height);
            setResetBtnVisible(false);
        }
    }

    @Override
    public void setResetBtnVisible(boolean visible) {
        // GONE also removes the button from layout.
        resetBtn.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Requires the button's parent to be a FrameLayout; only the left and bottom margins are set,
     * and top and right become 0.
     */
    @Override
    public void setResetBtnPosition(int left, int bottom) {
        ((FrameLayout.LayoutParams) resetBtn.getLayoutParams()).setMargins(left, 0, 0, bottom);
        // Changing the margins alone does not re-layout the view, so layout is requested.
        resetBtn.requestLayout();
    }

    public void setTrafficEnabled(boolean trafficEnabled) {
        // Ignored until the map is ready.
        if (map != null) {
            map.setTrafficEnabled(trafficEnabled);
        }
    }

    @Override
    public void setResetLocationEventListener(ResetBtnListener listener) {
        // Passing null restores the built-in reset behaviour.
        resetBtnListener = listener;
    }

    @Override
    public void onMapVendorChange(MapVendor mapVendor) {
        // After a vendor switch, the gesture listener is added to the map again and the location
        // marker is recreated on it; UI settings are then reapplied.
        if (map != null) {
            map.addOnMapGestureListener(mapGestureListener);
        }
        if (location != null) {
            location.addLocationMarker(MapFragment.this.getContext().getApplicationContext(), map);
        }
        configureUiSettings();
    }

    /**
     * Turns zoom buttons off and the compass on, both when the map is first ready and after each
     * vendor change.
     */
    private void configureUiSettings() {
        if (map != null) {
            map.getUiSettings().setZoomControlsEnabled(false);
            map.getUiSettings().setCompassEnabled(true);
        }
    }

    @Override
    public void onDestroy() {
        Logger.easylog(TAG, "onDestroy");
        // Location is destroyed before the flow view.
        if (location != null) {
            location.destroy();
        }
        destroyMapView();
        super.onDestroy();
    }

    @Override
    public void onPause() {
        Logger.easylog(TAG, "onPause");
        // The flow view is paused before the fragment's own onPause, but resumed after its
        // onResume; stop and start follow the same order.
        pauseMapView();
        super.onPause();
    }

    @Override
    public void onResume() {
        Logger.easylog(TAG, "onResume");
        super.onResume();
        resumeMapView();
    }

    @Override
    public void onStart() {
        Logger.easylog(TAG, "onStart");
        super.onStart();
        startMapView();
    }

    @Override
    public void onStop() {
        Logger.easylog(TAG, "onStop");
        stopMapView();
        super.onStop();
    }

    /**
     * The bundle is the saved state passed to onViewCreated.
     */
    private void createMapView(Bundle bundle) {
        if (mapFlowView != null) {
            if (mapState == STATE_IDLE) {
                mapFlowView.onCreate(bundle);
                mapState = STATE_CREATED;
            } else {
                Log.d(TAG, "Map state is " + mapState);
            }
        } else {
            Log.d(TAG, "MapView is null");
        }
    }

    private void resumeMapView() {
        if (mapFlowView != null) {
            // For example, onResume while already in RESUME is only logged.
            if (mapState == STATE_START || mapState == STATE_PAUSE) {
                mapFlowView.onResume();
                mapState = STATE_RESUME;
            } else {
                Log.d(TAG, "Map state is " + mapState);
                Log.d(TAG, "Map state isn't STATE_START or STATE_PAUSE, so needn't onResume");
            }
        } else {
            Log.d(TAG, "MapView is null");
        }
    }

    private void pauseMapView() {
        if (mapFlowView != null) {
            if (mapState == STATE_RESUME) {
                mapFlowView.onPause();
                mapState = STATE_PAUSE;
            } else {
                Log.d(TAG, "Map state is " + mapState);
                Log.d(TAG, "Map state isn't STATE_RESUME, so needn't onPause");
            }
        } else {
            Log.d(TAG, "MapView is null");
        }
    }

    private void startMapView() {
        if (mapFlowView != null) {
            // CREATED covers the first start, STOP a restart after onStop.
            if (mapState == STATE_CREATED || mapState == STATE_STOP) {
                mapFlowView.onStart();
                mapState = STATE_START;
            } else {
                Log.d(TAG, "Map state is " + mapState);
                Log.d(TAG, "Map state isn't STATE_IDLE or STATE_STOP, so needn't onStart");
            }
        } else {
            Log.d(TAG, "MapView is null");
        }
    }

    private void stopMapView() {
        if (mapFlowView != null) {
            // START is included so a view that started but never resumed can still be stopped.
            if (mapState == STATE_PAUSE || mapState == STATE_START) {
                mapFlowView.onStop();
                mapState = STATE_STOP;
            } else {
                Log.d(TAG, "Map state is " + mapState);
                Log.d(TAG, "Map state isn't STATE_PAUSE or STATE_START, so needn't onStop");
            }
        } else {
            Log.d(TAG, "MapView is null");
        }
    }

    private void destroyMapView() {
        if (mapFlowView != null) {
            // Destroy is allowed from any non-IDLE state, so a view that was never stopped is
            // still destroyed. The state returns to IDLE for a later createMapView.
            if (mapState != STATE_IDLE) {
                mapFlowView.onDestroy();
                mapState = STATE_IDLE;
            } else {
                Log.d(TAG, "Map state is " + mapState);
                Log.d(TAG, "Map state is STATE_IDLE, so needn't onDestroy");
            }
        } else {
            Log.d(TAG, "MapView is null");
        }
    }

    public void restore() {
        // Needs location, so the map must be ready.
        location.hideBubble();
    }

    /**
     * Turns locating on and off with the app's foreground state; scheduler holds any pending
     * delayed stop.
     */
    private ActivityLifecycleManager.AppStateListener appStateListener = new ActivityLifecycleManager.AppStateListener() {
        private ScheduledExecutorService scheduler;
        private volatile boolean inBackground = false;
        @Override
        public void onStateChanged(int newState) {
            // 1 means the app came to the foreground
            if (newState == 1) {
                inBackground = false;
                if (scheduler != null) {
                    // Cancels a delayed stop left over from the last background event.
                    scheduler.shutdownNow();
                }
                if (location != null && getActivity() != null) {
                    Logger.easylog("location", "start locate");
                    location.start();
                }
            } else {
                inBackground = true;
                // Unless the keeper wants background location, locating stops after three seconds;
                // returning within that window cancels the stop.
                if (!LocateKeeperImpl.getInstance().keepLocate()) {
                    scheduler = Executors.newSingleThreadScheduledExecutor();
                    scheduler.schedule(stopLocateTask, 3, TimeUnit.SECONDS);
                }
            }
        }

        private final static int STOP_DELAY_SECONDS = 3;
        private final Runnable stopLocateTask = new Runnable() {
            @Override
            public void run() {
                // inBackground is checked again, so a stop that runs after the app has returned
                // does nothing.
                if (location != null && getActivity() != null && inBackground) {
                    Logger.easylog("location", "stop locate");
                    location.stop();
                }
            }
        };
    };

    private View.OnClickListener resetClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // A registered listener replaces the default camera move.
            if (resetBtnListener != null) {
                resetBtnListener.onResetBtnClick();
            } else {
                moveToLastKnownLocation(new Map.CancelableCallback() {
                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onFinish() {
                        // Hidden only when the animation finishes; a cancelled move leaves the
                        // button visible.
                        resetBtn.setVisibility(View.GONE);
                    }
                });
            }
        }
    };

    private Map.OnMapGestureListener mapGestureListener = new Map.OnMapGestureListener() {
        // True until the first scroll after the map settles. onMapStable re-arms it, so the
        // reset-button check runs once per gesture sequence.
        private volatile boolean firstScrollPending = true;

        @Override
        public boolean onDown(float v, float v1) {
            // Every gesture callback returns false; only scroll and map-stable have side effects.
            return false;
        }

        @Override
        public boolean onUp(float v, float v1) {
            return false;
        }

        @Override
        public boolean onSingleTap(float v, float v1) {
            return false;
        }

        @Override
        public boolean onDoubleTap(float v, float v1) {
            return false;
        }

        @Override
        public boolean onScroll(float v, float v1) {
            if (firstScrollPending) {
                resetLocationMarkerStatus();
            }
            firstScrollPending = false;
            return false;
        }

        @Override
        public boolean onFling(float v, float v1) {
            return false;
        }

        @Override
        public boolean onLongPress(float v, float v1) {
            return false;
        }

        @Override
        public void onMapStable() {
            firstScrollPending = true;
        }

        /**
         * Shows the reset button if it is hidden and no listener handles resets
         */
        public void resetLocationMarkerStatus() {
            if (resetBtnListener != null) {
                return;
            }
            if (!resetBtn.isShown()) {
                resetBtn.setVisibility(View.VISIBLE);
            }
        }
    };

    private void moveToLastKnownLocation(Map.CancelableCallback callback) {
        // Requires a ready map. With no last known location nothing happens and the callback is
        // never called.
        DIDILocation lastKnownLocation = DIDILocationManager.getInstance(map.getContext()).getLastKnownLocation();
        if (lastKnownLocation != null) {
            LatLng moveTo = new LatLng(lastKnownLocation.getLatitude(), lastKnownLocation.getLongitude());
            map.animateCamera(CameraUpdateFactory.newLatLng(moveTo), callback);
        }
    }

    /**
     * Resets the reset button and map UI settings when the business changes.
     *
     * @param oldContext old context
     * @param newContext new context
     */
    @Override
    public void onBusinessContextChanged(final BusinessContext oldContext, final BusinessContext newContext) {
        // Compared by reference, so the same context object causes no reset.
        if (oldContext != newContext) {
            updateLocationMarker(newContext);

            Logger.easylog(TAG, "onBusinessContextChanged");
            //重置所有恢复初始化的部分
            removeResetBtn();
            // Clearing the listener after removeResetBtn hands clicks back to the built-in
            // behaviour for the new business.
            setResetLocationEventListener(null);
            // map must be ready here. The logo goes to the bottom right and the scale view is
            // enabled again.
            UiSettings uiSettings = map.getUiSettings();
            if (uiSettings != null) {
                uiSettings.setLogoGravity(Gravity.BOTTOM | Gravity.RIGHT); // 底部、向右
                uiSettings.setScaleViewEnabled(true);
            }
        }
    }

    private void updateLocationMarker(BusinessContext newContext) {
        // A null context or business info leaves the marker unchanged. Otherwise the marker is
        // hidden on the home page of the listed business ids and shown elsewhere, which needs
        // location to exist.
        if (newContext != null && newContext.getBusinessInfo() != null) {
            if (newContext.isInHomePage() && (newContext.getBusinessInfo().getBusinessId().equals("premium") ||
                    newContext.getBusinessInfo().getBusinessId().equals("flash")
                    || newContext.getBusinessInfo().getBusinessId().equals("unitaxi")
                    || newContext.getBusinessInfo().getBusinessId().equals("firstclass")
                    || newContext.getBusinessInfo().getBusinessId().equals("driverservice")
                    || newContext.getBusinessInfo().getBusinessId().equals("dache")|| newContext.getBusinessInfo().getBusinessId().equals("ofo"))) {
                location.setLocationMarkerVisible(false);
            } else {
                location.setLocationMarkerVisible(true);
            }
        }
    }


}
