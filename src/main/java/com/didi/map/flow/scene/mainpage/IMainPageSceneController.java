/*
 * Extends the base scene controller with main page operations. It can open a POI selector from
 * either an Activity or a Fragment under a request code, which can throw AddressException. It can
 * also place the map pin, create a departure bubble of a given class, remove it, and recenter the
 * map on the current position within a padding.
 */
package com.didi.map.flow.scene.mainpage;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Padding;
import com.didi.map.flow.scene.ISceneController;
import com.didi.sdk.map.mappoiselect.bubble.DepartureBubble;
import com.sdk.address.address.AddressException;
import com.sdk.poibase.AddressParam;

/**
 * Interface of common scene's controller
 */

public interface IMainPageSceneController extends ISceneController{

    void startPoiSelector(Activity activity, AddressParam param, int requestCode) throws AddressException;
    void startPoiSelector(Fragment fragment, AddressParam param, int requestCode) throws AddressException;
    void setPinPosition(LatLng latLng);
    <T extends DepartureBubble> T createBubble(Class clazz);
    void removeBubble();
    void resetToCurrentLatlng(Padding padding);
    /**
     * Takes a distance threshold in meters for comparing the departure point with the user
     * location.
     */
    boolean isNearBetweenDepartureAndUserLocation(int meters);
}
