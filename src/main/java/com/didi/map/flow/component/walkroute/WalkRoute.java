/*
 * Draws walking guidance between a start and a destination on the given MapView. create and update
 * both clear whatever was drawn and then redraw. The redraw either has a WalkNaviEntrance plan and
 * draw the walk line, or adds a two-point straight line to the map. show and hide do nothing and
 * getStatus always reports STATUS_SHOW, so only create, update and destroy change what is visible.
 * getIMapElements exposes whichever drawing is current.
 */
package com.didi.map.flow.component.walkroute;

import com.didi.common.map.MapView;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Line;
import com.didi.common.map.model.LineOptions;
import com.didi.common.navigation.DidiNavigation;
import com.didi.hotpatch.Hack;
import com.didi.map.flow.component.IComponent;
import com.didi.map.flow.utils.MapFlowApolloUtils;
import com.didi.map.flow.utils.ZIndexUtil;
import com.didi.sdk.map.mappoiselect.util.LatLngUtil;
import com.didi.sdk.map.walknavi.UserType;
import com.didi.sdk.map.walknavi.WalkNaviEntrance;
import com.didi.sdk.map.walknavi.WalkParams;
import com.sdk.poibase.L;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class WalkRoute implements IComponent<WalkRouteParam>{

    private Line routeLine;
    private MapView mapView;
    private WalkNaviEntrance naviEntrance;

    public WalkRoute(MapView mapView) {
        this.mapView = mapView;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public String getID() {
        return "WALK_ROUTE_ID";
    }

    @Override
    public int getStatus() {
        //默认为SHOW
        return STATUS_SHOW;
    }

    @Override
    public boolean create(WalkRouteParam param) {
        drawRoute(param);
        return true;
    }

    @Override
    public void show() {
        //no-op
    }

    @Override
    public void hide() {
        //no-op
    }

    @Override
    public void update(WalkRouteParam param) {
        drawRoute(param);
    }

    /**
     * Removes the drawing, then destroys and drops the entrance so a later create starts from
     * nothing.
     */
    @Override
    public void destroy() {
        clearRoute();

        if (naviEntrance != null) {
            naviEntrance.destroy();
            naviEntrance = null;
        }
        routeLine = null;
    }

    /**
     * Returns false only when the route is too long to draw; create and update ignore the result,
     * which leaves the map empty in that case.
     */
    private boolean drawRoute(WalkRouteParam param) {
        clearRoute();
        // 超过距离上限不画步行路线
        if ((LatLngUtil.getDistance(param.start.longitude, param.start.latitude, param.destination.longitude,
                param.destination.latitude) > MapFlowApolloUtils.getWalkGuidelineDistanceLimit())
                && (param.reverseParam == null || param.reverseParam.productid != 309)) {
            // Beyond the configured distance limit with no reverseParam, nothing is drawn; a
            // reverseParam with productid 309 skips the limit check.
            return false;
        } else {
            // The navigation path needs a reverseParam and a remote switch that does not disable
            // it; otherwise the straight line is drawn, even for product 309.
            if (param.reverseParam != null && !MapFlowApolloUtils.getWalkGuidelineDisable()) {
                WalkParams walkParams = new WalkParams();
                walkParams.reverseParam = param.reverseParam;
                walkParams.map = mapView.getMap();
                walkParams.context = mapView.getContext();
                // The token is optional; without it passportToken is left unset.
                if (param.token != null) {
                    walkParams.passportToken = param.token.getToken();
                }
                walkParams.phoneNum = param.reverseParam.phoneNum;
                walkParams.productId = param.reverseParam.productid;
                walkParams.userType = UserType.USER_TYPE_ORDER_CONFIRM;
                walkParams.isCarPool = true;
                walkParams.drawDotLineWhenCalculateRouteFail = true;
                naviEntrance = new WalkNaviEntrance(walkParams);
                // The caller's callback is attached before drawing starts, so it can receive the
                // result of this draw.
                naviEntrance.setDrawWalkLineCallback(param.drawWalkLineCallback);
                naviEntrance.drawWalkLine(new DidiNavigation.RouteSearchOptions(param.start, param.destination));
            } else {
                //画直线
                List<LatLng> latLngList = new ArrayList<>();
                latLngList.add(param.start);
                latLngList.add(param.destination);
                // Passing 0 keeps the default z-index from ZIndexUtil.
                routeLine = buildRouteLine(latLngList, 0);
            }
            return true;
        }
    }

    /**
     * Removes only the drawings and keeps the entrance object so destroy can still release it; the
     * callback is detached before the line is removed.
     */
    private void clearRoute() {
        if (routeLine != null) {
            mapView.getMap().remove(routeLine);
            routeLine = null;
        }
        if (naviEntrance != null) {
            L.e("map", "maplineview remove walkentrance = %s", naviEntrance.hashCode());
            naviEntrance.setDrawWalkLineCallback(null);
            naviEntrance.removeWalkLine();
        }
    }

    /**
     * Returns null when nothing is drawn. The straight line takes precedence when set, and that
     * list is fixed-size because it comes from Arrays.asList.
     */
    public List<IMapElement> getIMapElements() {
        List<IMapElement> list = null;
        if (routeLine != null) {
            list = Arrays.asList((IMapElement)routeLine);
        } else if (naviEntrance != null) {
            list = naviEntrance.getMapElements();
        }
        return list;
    }

    /**
     * zIndex overrides the ZIndexUtil default only when it is positive, and the width of 9 is
     * replaced by 28 before the line is added.
     */
    private Line buildRouteLine(List<LatLng> points, int zIndex) {
        LineOptions options = new LineOptions();
        options.type(2);
        options.add(points);
        options.width(9);
        options.zIndex(ZIndexUtil.getZIndex(8));
        options.lineEndType(1);
        if (zIndex > 0) {
            options.zIndex(zIndex);
        }

        options.width(28);
        options.spacing(100);
        return mapView.getMap().addLine(options);
    }
}
