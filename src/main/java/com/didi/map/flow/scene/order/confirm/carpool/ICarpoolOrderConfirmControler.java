/*
 * Lets callers drive the carpool confirm scene's marker info windows and camera framing;
 * CarpoolOrderConfirmScene ignores these calls unless it is entered.
 */
package com.didi.map.flow.scene.order.confirm.carpool;

import android.support.annotation.NonNull;
import android.view.View;

import com.didi.common.map.model.Padding;
import com.didi.map.flow.scene.ISceneController;

public interface ICarpoolOrderConfirmControler extends ISceneController {

    boolean showStartMarkerInfoWindow(@NonNull View infoWindow);
    void removeStartMarkerInfoWindow();
    boolean showEndMarkerInfoWindow(@NonNull View infoWindow);
    void removeEndMarkerInfoWindow();
    void doBestView(@NonNull Padding normal, @NonNull Padding immerse);
}
