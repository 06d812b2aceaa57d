/*
 * Extends the car main-page scene by drawing area polygons on the map. Polygons come from the
 * param's getter on enter, or from setPolygonLatLngList. drawPolygons clears the previous set
 * first, so each call replaces it. After the car scene has torn down, leave removes the polygons.
 * doBestView2 fits the view to the pickup pin together with the points of the saved polygon
 * params.
 */
package com.didi.map.flow.scene.mainpage.crosscity;

import com.didi.common.map.MapView;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Padding;
import com.didi.common.map.model.Polygon;
import com.didi.common.map.model.PolygonOptions;
import com.didi.hotpatch.Hack;
import com.didi.map.flow.scene.mainpage.car.CarMainPageScene;
import com.didi.map.flow.utils.BestViewUtil;
import com.didi.map.flow.utils.MapUtil;
import com.didi.map.flow.utils.ZIndexUtil;

import java.util.ArrayList;
import java.util.List;

public class CrossCityMainPageScene extends CarMainPageScene implements ICrossCityPageController {

    /**
     * Optional; when null, enter draws no polygons.
     */
    private final IPolygonLatLngListGetter polygonLatLngListGetter;
    /**
     * Polygon objects currently on the map; clearPolygons removes each one and empties the list.
     */
    private List<Polygon> polygons = new ArrayList<>();

    /**
     * Params from the last draw that had at least one entry; doBestView2 reads them.
     */
    private List<PolygonParam> polygonParams;

    public CrossCityMainPageScene(CrossCityMainPageSceneParam param, MapView mapView) {
        super(param, mapView);
        this.polygonLatLngListGetter = param.polygonLatLngListGetter;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public void enter() {
        super.enter();
        if (polygonLatLngListGetter != null) {
            drawPolygons(polygonLatLngListGetter.getLatLngList());
        }
    }

    @Override
    public void leave() {
        super.leave();

        // Polygons are removed after the base teardown, which has already destroyed the sliding
        // component.
        clearPolygons();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    /**
     * Returns without moving the camera when the scene is not valid or the pin has no position.
     */
    public void doBestView2(Padding customPadding) {
        if (!isSceneValid) {
            return;
        }
        LatLng pickupLatLng = mPin.getPinLatlng(false);
        if (null == pickupLatLng) {
            return;
        }
        // Collects every param's points into one list, skipping null or empty lists. For example,
        // params with 4, 0 and 5 points give 9 points.
        List<LatLng> polygonLatLngs = new ArrayList<>();
        if (polygonParams != null) {
            for (PolygonParam polygonParam : polygonParams) {
                if (polygonParam.points != null && polygonParam.points.size() > 0) {
                    polygonLatLngs
                            .addAll(polygonParam.points);
                }
            }
        }

        // With polygon points, BestViewUtil gets the pickup, the default zoom, the points, the
        // main-page default padding and customPadding. Without any points it gets only the pickup
        // and the default padding.
        if (polygonLatLngs.size() > 0) {
            BestViewUtil.doBestView(mMapView.getMap(), pickupLatLng,
                    getDefaultZoomLevel(),
                    polygonLatLngs,
                    MapUtil.getMainPageDefaultPadding(mMapView.getContext()), customPadding);
        } else {
            BestViewUtil.doBestView(mMapView.getMap(), pickupLatLng,
                    MapUtil.getMainPageDefaultPadding(mMapView.getContext()));
        }
    }

    @Override
    public void setPolygonLatLngList(List<PolygonParam> latLngList) {
        drawPolygons(latLngList);
    }

    private void clearPolygons() {
        if (polygons != null && polygons.size() > 0) {
            for (Polygon polygon : polygons) {
                // Each polygon is removed from the map before the list is emptied.
                mMapView.getMap().remove(polygon);
            }
        }
        polygons.clear();
    }

    private void drawPolygons(List<PolygonParam> polygonParams) {
        clearPolygons();
        // Null or empty input leaves no polygons on the map, and the earlier polygonParams are
        // kept.
        if (polygonParams == null || polygonParams.size() == 0) {
            return;
        }
        this.polygonParams = polygonParams;
        for (PolygonParam polygonParam : polygonParams) {
            // Points, fill colour, stroke colour and stroke width are copied from the param.
            PolygonOptions options = new PolygonOptions()
                    .addAll(polygonParam.points)
                    .fillColor(polygonParam.fillColor)
                    .strokeColor(polygonParam.strokeColor)
                    .strokeWidth(polygonParam.strokeWidth)
            ;
            options.zIndex(ZIndexUtil.getZIndex(10));

            // The returned Polygon is kept so that clearPolygons can remove it later.
            polygons.add(mMapView.getMap().addPolygon(options));
        }

        Padding padding = new Padding(50, 50, 50, 50);
        if (mParam.pad != null && mParam.pad.getPadding() != null) {
            Padding defaultPadding = mParam.pad.getPadding();
            padding.left += defaultPadding.left;
            padding.right += defaultPadding.right;
            padding.bottom += defaultPadding.bottom;
            padding.top += defaultPadding.top;
        }
    }
}
