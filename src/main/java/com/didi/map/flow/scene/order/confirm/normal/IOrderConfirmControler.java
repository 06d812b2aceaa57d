/*
 * Controls the normal order-confirm scene: info windows on the start and end markers, plus opening
 * the address picker from an Activity or a Fragment.
 */
package com.didi.map.flow.scene.order.confirm.normal;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.View;

import com.didi.map.flow.scene.ISceneController;
import com.sdk.address.address.AddressException;
import com.sdk.poibase.AddressParam;

public interface IOrderConfirmControler extends ISceneController {

    boolean showStartMarkerInfoWindow(@NonNull View infoWindow);
    void removeStartMarkerInfoWindow();
    boolean showEndMarkerInfoWindow(@NonNull View infoWindow);
    void removeEndMarkerInfoWindow();
    /**
     * requestCode is passed through unchanged to the address SDK, whose AddressException
     * propagates to the caller. In OrderConfirmScene, nothing happens while the scene is not
     * entered.
     */
    void startPoiSelector(Activity activity, AddressParam param, int requestCode) throws AddressException;
    void startPoiSelector(Fragment fragment, AddressParam param, int requestCode) throws AddressException;
}
