/*
 * Keeps the map markers for recommended pick-up points in step with a list of POIs.
 * addRecommendDepartureMarks compares the current markers with the list, removes stale ones,
 * creates missing ones, and then refreshes circles, centered state and layout. Below zoom 15, only
 * a recommended current departure survives. sensing picks the POI closest to the camera target in
 * screen pixels, within 5% of the window width, and caches it. The showMarker flag, toggled by
 * hideRecommendMarks and showRecommendMarks, gates sensing.
 */
package com.didi.sdk.map.mappoiselect.recommend;

import android.content.Context;
import android.graphics.PointF;
import android.util.Log;

import com.didi.common.map.Map;
import com.didi.common.map.Projection;
import com.didi.common.map.model.LatLng;
import com.didi.sdk.map.mappoiselect.DepartureLocationStore;
import com.didi.sdk.map.mappoiselect.extra.IDepartureParamModel;
import com.didi.sdk.map.mappoiselect.model.DepartureAddress;
import com.didi.sdk.map.mappoiselect.recommend.entity.RecommendDepartureMarker;
import com.didi.sdk.map.mappoiselect.recommend.entity.Square;
import com.didi.sdk.map.mappoiselect.recommend.util.SquareHelper;
import com.didi.sdk.map.mappoiselect.util.DepartureUtil;
import com.didi.sdk.map.mappoiselect.util.LatLngUtil;
import com.didi.sdk.util.WindowUtil;
import com.didi.sdk.util.collection.CollectionUtil;
import com.sdk.poibase.model.poi.PoiInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RecommendDepartureController {

    private final String tag = RecommendDepartureController.class.getSimpleName();
    private Map map;
    private Context context;
    private IDepartureParamModel paramModel;
    private int bizId;
    /**
     * One marker per recommended POI; getRecommendMarkers returns this same list, so changes made
     * through it affect the controller.
     */
    private List<RecommendDepartureMarker> markers;
    // 目前大于等于15级得显示推荐大头针
    public static final int ZOOM_AUTO_SHOW_RECOMMEND_DEPARTURE = 15;
    /**
     * While false, sensing returns null; addRecommendDepartureMarks itself does not check it.
     */
    private boolean showMarker = true;
    /**
     * Overwritten by each sensing call; addRecommendDepartureMarks uses its own parameter of the
     * same name instead.
     */
    private PoiInfo nearestAddress;
    /**
     * Sensing radius as a fraction of window width: on a 1080 px wide window, 0.05 gives 54 px.
     */
    private final float sensingRatio = 0.05f;

    public RecommendDepartureController(IDepartureParamModel paramModel) {
        this.paramModel = paramModel;
        this.context = paramModel.getContext().getApplicationContext();
        this.bizId = paramModel.getBizId();
        this.map = paramModel.getMap();
        this.markers = new ArrayList<>();
    }

    /**
     * nearestAddress marks which POI counts as centered alongside the camera target; an empty list
     * removes every marker.
     */
    public void addRecommendDepartureMarks(List<PoiInfo> addressList, RecommendDepartureMarker.OnRDMarkClickListener listener, PoiInfo nearestAddress) {
        if (CollectionUtil.isEmpty(addressList)) {
            removeRecommendDepartureMarks();
        } else {

            float zoom = map.getCameraPosition().zoom;
            // At zoom 14.5, say, the caller's list is cleared in place and refilled with the
            // current departure only if it came from a recommended POI, so all other recommended
            // markers get removed below.
            if (zoom < ZOOM_AUTO_SHOW_RECOMMEND_DEPARTURE) {
                addressList.clear();
                DepartureAddress departureAddress = DepartureLocationStore.getInstance().getDepartureAddress();
                if(departureAddress != null && departureAddress.isRecommendPoi() && departureAddress.getAddress()  != null){
                    addressList.add(departureAddress.getAddress());
                }
            }

            // Uses the iterator so stale markers can be removed during traversal; null entries are
            // not removed here.
            Iterator<RecommendDepartureMarker> iterator = markers.iterator();
            while (iterator.hasNext()) {
                RecommendDepartureMarker rdMarker = iterator.next();
                if (rdMarker != null && !DepartureUtil.isContainsAddress(addressList, rdMarker.getAddress())) {
                    iterator.remove();
                    rdMarker.removeMarker();
                }
            }

            LatLng centerLatLng = null;
            if(map != null && map.getCameraPosition() != null){
                centerLatLng = map.getCameraPosition().target;
            }

            // Circles are suppressed when a kept marker already sits at the camera target, even if
            // the store allows them.
            boolean showCircles = DepartureLocationStore.getInstance().isAllowShowCircles();
            RecommendDepartureMarker rdMarker = findMarker(map.getCameraPosition().target);
            if(rdMarker != null){
                showCircles = false ;
            }

            // Only POIs without a marker get one, so repeating the same list adds nothing; each
            // POI needs a non-null base_info.
            for (PoiInfo address : addressList) {
                if (!DepartureUtil.isContainsRecommendDepartureMarker(markers, address)) {
                    RecommendDepartureMarker marker = new RecommendDepartureMarker(paramModel);
                    marker.setAddress(address);
                    marker.setAddressName(address.base_info.displayname);
                    marker.setRdMarkClickListener(listener);
                    marker.setShowCircles(showCircles);
                    marker.showMarker(address.base_info.lat, address.base_info.lng);
                    markers.add(marker);
                }
            }

            // Second pass over old and new markers alike: re-shows hidden ones, applies the circle
            // decision and sets the centered flag.
            if (!CollectionUtil.isEmpty(markers)) {
                List<Square> vertices = new ArrayList<>();
                for (final RecommendDepartureMarker marker : markers) {
                    if (!marker.isShowMarker()) {
                        marker.setShowCircles(showCircles);
                        marker.showMarker(marker.getLatitude(), marker.getLongitude());
                    }
                    marker.updateScreenLocation();

                    if(showCircles){
                        marker.showCircles(new LatLng(marker.getLatitude(), marker.getLongitude()));
                    }else{
                        marker.removeCircles();
                    }

                    boolean isNearestAddress = false;
                    if (nearestAddress != null && nearestAddress.base_info != null) {
                        LatLng nearestAddressLatLng = new LatLng(nearestAddress.base_info.lat, nearestAddress.base_info.lng);
                        LatLng markerLatLng = new LatLng(marker.getLatitude(), marker.getLongitude());
                        isNearestAddress = LatLngUtil.isSameLatLng(nearestAddressLatLng, markerLatLng);
                    }
                    // Centered means matching the camera target or the nearest POI, both by
                    // LatLngUtil.isSameLatLng.
                    marker.setInCenter(LatLngUtil.isSameLatLng(centerLatLng, new LatLng(marker.getLatitude(), marker.getLongitude())) || isNearestAddress);
                    vertices.add(marker);
                }
                // The whole set is handed over at once with the display width in pixels, taken
                // from display metrics rather than WindowUtil.
                SquareHelper.sortAndFlipAndHide(vertices, context.getResources().getDisplayMetrics().widthPixels);
            }
        }

    }

    /**
     * Removes each non-null marker from the map, then empties the list, null entries included.
     */
    public void removeRecommendDepartureMarks() {
        if (!CollectionUtil.isEmpty(markers)) {
            for (RecommendDepartureMarker rdMarker : markers) {
                if (rdMarker != null) {
                    rdMarker.removeMarker();
                }
            }
            markers.clear();
        }
    }


    /**
     * The flag is cleared first, so sensing returns null until showRecommendMarks runs.
     */
    public void hideRecommendMarks() {
        showMarker = false;
        removeRecommendDepartureMarks();
    }

    /**
     * showMarker must be true before sensing runs as the argument below, otherwise sensing would
     * return null and no marker would be flagged as nearest.
     */
    public void showRecommendMarks(DefaultRDMarkClickListener listener) {
        showMarker = true;
        List<PoiInfo> pois = DepartureLocationStore.getInstance().getRecommendDepartureAddressList();
        addRecommendDepartureMarks(pois, listener, sensing(map.getCameraPosition().target, pois));
    }

    //从一组地点中选取离中心点最近的地点，这个结果可能为空
    public PoiInfo sensing(LatLng centerLatLng, List<PoiInfo> recommendDepartureAddresses) {
        Log.i(tag, "sensing()");
        PoiInfo nearest = null;
        // Hidden markers, an empty list or zoom under 15 give null and clear the cache. Width
        // 1000: a POI 40 px away (0.04) qualifies, one 60 px away (0.06) does not; the strict
        // comparison keeps the first of equal distances.
        if (showMarker && !CollectionUtil.isEmpty(recommendDepartureAddresses) && !(map.getCameraPosition().zoom < ZOOM_AUTO_SHOW_RECOMMEND_DEPARTURE)) {
            double smallestDistance = Double.MAX_VALUE;
            for (PoiInfo address : recommendDepartureAddresses) {
                LatLng latLng = new LatLng(address.base_info.lat, address.base_info.lng);
                double distance = pixelDistance(latLng, centerLatLng);
                if (isWithinSensingRange(distance)) {
                    if (distance < smallestDistance) {
                        smallestDistance = distance;
                        nearest = address;
                    }
                }

            }
            if (nearest == null) {
                Log.i(tag, "sensing(), nearestAddress == null");
            } else {
                Log.i(tag, "sensing(), nearestAddress = " + nearest.toString());
            }
            nearestAddress = nearest;
        } else {
            nearestAddress = null;
        }
        return nearest;
    }

    /**
     * @return 装载所有推荐点对应Marker的容器
     */
    public List<RecommendDepartureMarker> getRecommendMarkers() {
        return markers;
    }

    public boolean isShowMarker() {
        return showMarker;
    }

    /**
     * Straight-line screen distance, e.g. points at (0,0) and (30,40) are 50 px apart; without a
     * projection it returns -1.
     */
    private double pixelDistance(LatLng x, LatLng y) {
        final double error = -1;
        Projection projection = map.getProjection();
        if (projection == null) {
            return error;
        } else {
            PointF xScreen = projection.toScreenLocation(x);
            PointF yScreen = projection.toScreenLocation(y);
            return Math.sqrt(Math.pow(Math.abs(xScreen.x - yScreen.x), 2) + Math.pow(Math.abs(xScreen.y - yScreen.y), 2));
        }
    }

    private boolean isWithinSensingRange(double distance) {
        // The -1 from pixelDistance is never in range; any other distance is compared to the
        // window width at call time.
        if (distance < 0) {
            return false;
        } else {
            float width = WindowUtil.getWindowWidth(context);
            double ratio = distance / width;
            return ratio <= sensingRatio;
        }
    }

    //坐标相同，会认为地点相同
    private boolean isSameAddress(PoiInfo a, PoiInfo b) {
        // Two null POIs count as the same; exactly one null does not.
        if (a == null || b == null) {
            if (a != b) {
                return false;
            } else {
                return true;
            }
        } else if (Double.compare(a.base_info.lat, b.base_info.lng) == 0 && Double.compare(a.base_info.lat, b.base_info.lng) == 0) {
            return true;
        }
        return false;
    }

    /**
     * Only circles of markers currently shown are removed; the markers stay on the map.
     */
    public void removeMarkerCircles() {
        if (!CollectionUtil.isEmpty(markers)) {
            for (RecommendDepartureMarker marker : markers) {
                if (marker.isShowMarker()) {
                    marker.removeCircles();
                }
            }
        }
    }

    /**
     * Returns false for a null coordinate or no markers, otherwise true at the first marker
     * matching by LatLngUtil.isSameLatLng.
     */
    public boolean checkContainLatLng(LatLng selectedLatlng) {
        boolean flag = false;
        if (null != selectedLatlng) {
            if (!CollectionUtil.isEmpty(markers)) {
                for (RecommendDepartureMarker recommendDepartureMarker : markers) {
                    if (LatLngUtil.isSameLatLng(selectedLatlng, new LatLng(recommendDepartureMarker.getLatitude(), recommendDepartureMarker.getLongitude()))) {
                        flag = true;
                        break;
                    }
                }
            }
        }
        return flag;
    }

    /**
     * Same search as checkContainLatLng, returning the first matching marker or null.
     */
    public RecommendDepartureMarker findMarker(LatLng selectedLatlng) {
        RecommendDepartureMarker rdMarker = null;

        if (null != selectedLatlng) {
            if (!CollectionUtil.isEmpty(markers)) {
                for (RecommendDepartureMarker recommendDepartureMarker : markers) {
                    if (LatLngUtil.isSameLatLng(selectedLatlng, new LatLng(recommendDepartureMarker.getLatitude(), recommendDepartureMarker.getLongitude()))) {
                        rdMarker = recommendDepartureMarker;
                        break;
                    }
                }
            }
        }
        return rdMarker;
    }

    /**
     * Does nothing unless a marker at this coordinate exists and is currently shown.
     */
    public void showTransientCirclesForMarker(LatLng latLng) {
        RecommendDepartureMarker marker = findMarker(latLng);
        if(marker != null && marker.isShowMarker()){
            marker.showTransientCircles();
        }
    }

}
