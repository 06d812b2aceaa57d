/*
 * Keeps the home map camera framed on the user and on nearby drivers. While the page is shown, or
 * after returning home, it listens for nearby-driver events and stores the first coordinate of
 * each driver. Showing the page, returning home, and the first stored driver point each schedule a
 * camera move 500 ms later. Hiding the page or leaving home unsubscribes, clears the points and
 * cancels any pending move, while the reset button moves the camera at once. moveCameraToLocation
 * picks one of four framings depending on whether a last known location exists and whether any
 * driver points are stored.
 */
package com.garmetro.guarana.component.bestview;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import com.didi.common.map.model.LatLng;
import com.didi.onecar.base.EventBus2;
import com.didi.onecar.component.mapreset.presenter.MapResetPresenter;
import com.didi.onecar.util.DisplayUtil;
import com.didi.onecar.util.Logger2;
import com.didi.sdk.map.mapbusiness.carsliding.model.VectorCoordinate;
import com.didi.travel.psnger.model.response.NearDrivers;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;

import java.util.ArrayList;
import java.util.List;

public class HomeBestViewPresenter extends MapResetPresenter {
    /**
     * Holds the points from the latest nearby-driver event with usable coordinates; each such
     * event replaces the list instead of adding to it.
     */
    private List<LatLng> driverLocations = new ArrayList<>(10);
    /**
     * Turned false after the first stored driver point and never reset here, so the listener
     * schedules a move only once in this presenter's life.
     */
    private boolean firstLoad = true;
    /**
     * Pixel padding around the framed points; it is set to 8 dp in onAdd, so it is zero until
     * then.
     */
    private int padding = 0;
    /**
     * A Handler built with no arguments uses the Looper of the thread that creates the presenter,
     * so the delayed camera move runs on that thread.
     */
    private Handler handler = new Handler();


    @Override
    public void onResetClick() {
        super.onResetClick();
        // The reset event is published before the camera moves.
        doPublish("event_home_reset_click");
        moveCameraToLocation();
    }

    @Override
    public void onCameraFinish() {
        super.onCameraFinish();
    }

    @Override
    protected void onPageHide() {
        Logger2.log("tq >>>>onPageHide>>>>");
        super.onPageHide();
        unregisterEvent();
        clearDriverLocations();
    }

    @Override
    protected void onPageShow() {
        super.onPageShow();
        registerEvent();
        scheduleCameraUpdate();
    }

    @Override
    protected void onBackHome(Bundle args) {
        super.onBackHome(args);
        registerEvent();
        scheduleCameraUpdate();
    }

    @Override
    protected void onLeaveHome() {
        super.onLeaveHome();

        unregisterEvent();
        clearDriverLocations();
    }

    public HomeBestViewPresenter(Context context) {
        super(context);
    }

    @Override
    protected void onAdd(Bundle savedInstanceState) {
        super.onAdd(savedInstanceState);

        this.padding = DisplayUtil.dpToPx(mContext, 8f);
    }

    @Override
    protected void onRemove() {
        super.onRemove();
    }

    private void unregisterEvent() {
        unsubscribe("event_car_sliding_deparutre_near_info",
                slidingListener);
    }


    protected void registerEvent(){
        subscribe("event_car_sliding_deparutre_near_info",
                slidingListener);
    }

    /***
     * First listen for the most recently callbacks, after 500ms, move the map to best view
     */
    private Runnable cameraUpdateRunnable = new Runnable() {
        @Override
        public void run() {
            moveCameraToLocation();
        }
    };

    private void scheduleCameraUpdate() {
        // Removing first keeps at most one move pending, so each call restarts the delay: a show
        // at 0 ms followed by a schedule at 200 ms moves the camera once, at 700 ms.
        handler.removeCallbacks(cameraUpdateRunnable);
        handler.postDelayed(cameraUpdateRunnable, 500);
    }

    private void clearDriverLocations() {
        driverLocations.clear();
        // Cancelling here keeps a hidden page from moving the camera after its points have been
        // cleared.
        handler.removeCallbacks(cameraUpdateRunnable);
    }

    private void moveCameraToLocation() {
        DIDILocation location = DIDILocationManager.getInstance(mContext).getLastKnownLocation();
        //without a location, fit the drivers or fall back to the default location
        if (location == null) {
            // With no location, the camera fits the stored drivers if there are any, and otherwise
            // moves to the fixed fallback.
            if (driverLocations.size() > 0) {
                mView.includeLatLngs(driverLocations, padding);
            } else {
                moveToDefaultLocation();
            }
        } else if(driverLocations.size() > 0){
            // With both a location and drivers, the user's position stays at the center while the
            // drivers are brought into view.
            mView.includeLatLngsAroundCenter(
                    new LatLng(location.getLatitude(), location.getLongitude()),
                    driverLocations,
                    padding);
        } else {
            // With a location but no drivers, the camera centers on the user at zoom 15.
            mView.moveToLocation(
                    new LatLng(location.getLatitude(), location.getLongitude()),
                    15);
        }
    }

    private void moveToDefaultLocation(){
        // A fixed fallback coordinate, shown at the wide zoom level 2.
        LatLng defaultLatLng = new LatLng(-15.7739, -47.8943);
        mView.moveToLocation(defaultLatLng, 2f);
    }

    /***
     * Save all nearby drivers location
     */
    protected EventBus2.EventListener2<NearDrivers> slidingListener = new EventBus2.EventListener2<NearDrivers>() {
        @Override
        public void onEvent(String event, NearDrivers nearDrivers) {
            // A null or empty event returns before the clear, so the previously stored points are
            // kept.
            if (nearDrivers == null || nearDrivers.drivers == null || nearDrivers.drivers.size() <= 0) return;

            // The list is cleared only for a non-empty event, so an event in which no driver has a
            // coordinate leaves the list empty.
            driverLocations.clear();

            for (int i = 0; i < nearDrivers.drivers.size(); i++) {
                if(nearDrivers.drivers.get(i) == null){
                    continue;
                }
                if (nearDrivers.drivers.get(i).getVectorCoordinateList() == null
                        || nearDrivers.drivers.get(i).getVectorCoordinateList().isEmpty()) {
                    continue;
                }
                // Only the first coordinate of each driver's vector list is used.
                VectorCoordinate coordinate = nearDrivers.drivers.get(i).getVectorCoordinateList().get(0);
                LatLng latLng = new LatLng(coordinate.getLat(), coordinate.getLng());
                driverLocations.add(latLng);
                // The first point ever stored schedules the delayed move; later events only
                // refresh the list.
                if (firstLoad) {
                    scheduleCameraUpdate();
                    firstLoad = false;
                }
            }
        }
    };
}
