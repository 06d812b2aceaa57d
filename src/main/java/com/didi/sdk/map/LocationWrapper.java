/*
 * Puts a lock in front of another ILocation: marker, bubble and reset-button calls reach the
 * delegate only while unlocked, and calls made while locked are dropped, not queued. It starts
 * locked, so nothing is forwarded until unlock. getMyLocationMarker always passes through, and the
 * listener and last-location methods go directly to the shared LocationPerformer, so they work
 * whether the wrapper is locked or not.
 */
package com.didi.sdk.map;

import android.view.View;

import com.didi.common.map.Map;
import com.didi.common.map.model.Marker;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;

import java.util.ArrayList;

public class LocationWrapper implements ILocation {

    private ILocation delegate;

    /**
     * Starts true, so every gated call is ignored until unlock is called.
     */
    private boolean locked = true;

    public LocationWrapper(ILocation location) {
        delegate = location;
    }

    /**
     * Ignores both the lock and the delegate and reads the shared performer directly.
     */
    public DIDILocation getLastLocation() {
        LocationPerformer locationPerformer = LocationPerformer.getInstance();
        DIDILocation location = locationPerformer.getLastLocation();
        return location;
    }

    /**
     * Registers on the shared performer, so it works even while locked.
     */
    public void addLocationListener(ILocationChangedListener listener) {
        LocationPerformer locationPerformer = LocationPerformer.getInstance();
        locationPerformer.addLocationListener(listener);
    }

    public void removeLocationListener(ILocationChangedListener listener) {
        LocationPerformer locationPerformer = LocationPerformer.getInstance();
        locationPerformer.removeLocationListener(listener);
    }

    public void addLocateStatusListener(ILocateStatusListener listener) {
        LocationPerformer locationPerformer = LocationPerformer.getInstance();
        locationPerformer.addLocateStatusListener(listener);
    }

    public void removeLocateStatusListener(ILocateStatusListener listener) {
        LocationPerformer locationPerformer = LocationPerformer.getInstance();
        locationPerformer.removeLocateStatusListener(listener);
    }

    @Override
    public void showBubble(View... views) {
        if (!locked) {
            delegate.showBubble(views);
        }
    }

    @Override
    public void hideBubble() {
        if (!locked) {
            delegate.hideBubble();
        }
    }

    @Override
    public ArrayList<Marker> getMyLocationMarker() {
        // Not gated: the delegate's markers can be read even while locked.
        return delegate.getMyLocationMarker();
    }

    @Override
    public void setLocationMarkerVisible(boolean visible) {
        if (!locked) {
            delegate.setLocationMarkerVisible(visible);
        }
    }

    @Override
    public void setOnInfoWindowClickListener(Map.OnInfoWindowClickListener listener) {
        if (!locked) {
            delegate.setOnInfoWindowClickListener(listener);
        }
    }

    @Override
    public void setResetBtnVisible(boolean visible) {
        if (!locked) {
            delegate.setResetBtnVisible(visible);
        }
    }

    @Override
    public void setResetBtnPosition(int marginLeft, int marginRight) {
        if (!locked) {
            delegate.setResetBtnPosition(marginLeft, marginRight);
        }
    }

    @Override
    public void setResetBtnListener(ResetBtnListener listener) {
        if (!locked) {
            delegate.setResetBtnListener(listener);
        }
    }

    @Override
    public void removeResetBtn() {
        if (!locked) {
            delegate.removeResetBtn();
        }
    }

    @Override
    public void removeMyLocationMarker() {
        if (!locked) {
            delegate.removeMyLocationMarker();
        }
    }

    /**
     * After this, gated calls do nothing until unlock; the delegate keeps the state it already
     * had.
     */
    public synchronized void lock() {
        locked = true;
    }

    public synchronized void unlock() {
        locked = false;
    }

}
