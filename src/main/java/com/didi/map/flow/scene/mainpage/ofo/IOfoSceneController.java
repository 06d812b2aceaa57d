/*
 * Lists what the bicycle main-page scene adds to the main-page controller. It can fit the view,
 * draw or remove a walking route, show a marker's info window, and show or hide the departure pin.
 */
package com.didi.map.flow.scene.mainpage.ofo;

import android.view.View;

import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.common.map.model.Padding;
import com.didi.map.flow.component.walkroute.WalkRouteParam;
import com.didi.map.flow.scene.mainpage.IMainPageSceneController;

import java.util.List;

public interface IOfoSceneController extends IMainPageSceneController {
    /**
     * 地图操作最佳视野，外部可以根据底部需求设置padding
     */
    void doBestView(List<LatLng> pointList, Padding customPadding);

    /**
     * 步行路线
     */
    void addWalkRoute(WalkRouteParam param);

    void removeWalkRoute();

    boolean showMarkerInfoWindow(Marker marker, View adapter);

    void showDeparture(boolean needAnim);

    void hideDeparture();

}
