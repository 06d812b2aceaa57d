/*
 * Keeps the map's recommended-pickup markers in step with a list of addresses.
 * addRecommendDepartureMarks drops markers whose address is gone and creates markers for new
 * addresses visible to this business id. It then refreshes circles, the in-centre flag and screen
 * positions for every marker before passing them to SquareHelper. sensing picks the visible
 * address closest to the camera centre within 5% of the window width. Both paths are gated by the
 * zoom level of 15, and they share the markers list and the showMarker flag. findMarker and
 * checkContainLatLng look markers up by LatLngUtil.isSameLatLng.
 */
package com.didi.sdk.map.mapbusiness.departure.recommend;

import android.content.Context;
import android.graphics.PointF;
import android.text.TextUtils;
import android.util.Log;

import com.didi.common.map.Map;
import com.didi.common.map.Projection;
import com.didi.common.map.model.LatLng;
import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.map.mapbusiness.departure.DepartureLocationStore;
import com.didi.sdk.map.mapbusiness.departure.extra.DepartureParam;
import com.didi.sdk.map.mapbusiness.departure.model.DepartureAddress;
import com.didi.sdk.map.mapbusiness.departure.recommend.entity.RecommendDepartureMarker;
import com.didi.sdk.map.mapbusiness.departure.recommend.entity.Square;
import com.didi.sdk.map.mapbusiness.departure.recommend.util.SquareHelper;
import com.didi.sdk.map.mapbusiness.departure.util.DepartureUtil;
import com.didi.sdk.map.mapbusiness.departure.util.LatLngUtil;
import com.didi.sdk.util.TextUtil;
import com.didi.sdk.util.WindowUtil;
import com.didi.sdk.util.collection.CollectionUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RecommendDepartureController {
    /**
     * 地图当前zoom大于该值，自动显示上车点标记
     */
    public static final int ZOOM_AUTO_SHOW_RECOMMEND_DEPARTURE = 15;
    private final String tag = RecommendDepartureController.class.getSimpleName();
    private Map map;
    private Context context;

    private DepartureParam departureParam;
    private int bizId;

    private final float screenRatioThreshold = 0.05f;
    /**
     * Live list owned by this controller; getRecommendMarkers hands out this same list rather than
     * a snapshot.
     */
    private List<RecommendDepartureMarker> markers;
    /**
     * When false, sensing always returns null; it is changed only through setShowMarker.
     */
    private boolean showMarker = true;
    /**
     * Result of the last sensing call, reset to null whenever sensing is gated off.
     */
    private Address nearestAddress;

    public RecommendDepartureController(DepartureParam param) {
        this.departureParam = param;
        // Only the application context is kept; it is used for display metrics and window width.
        this.context = param.getContext().getApplicationContext();
        this.bizId = param.bizId;
        this.map = param.getMap();
        markers = new ArrayList<>();
    }


    /**
     * 按照推荐上车点显示逻辑，显示小蓝圈（未选中）或者泡泡（选中）
     */
    public void addRecommendDepartureMarks(List<Address> addresses, final RecommendDepartureMarker.OnRDMarkClickListener listener) {

        // A null or empty list clears every marker from the map and from the list, then stops.
        if (CollectionUtil.isEmpty(addresses)) {
            removeRecommendDepartureMarks();
            return;
        }

        // Below zoom 15 the caller's list is rewritten in place. For example, at zoom 14 it keeps
        // only the stored departure address, and only if that is a recommend POI with a non-null
        // address.
        if (map.getCameraPosition().zoom < ZOOM_AUTO_SHOW_RECOMMEND_DEPARTURE) {
            addresses.clear();
            DepartureAddress departureAddress = DepartureLocationStore.getInstance().getDepartureAddress();
            if (departureAddress != null && departureAddress.isRecommendPoi()) {
                if (departureAddress.getAddress() != null)
                    addresses.add(departureAddress.getAddress());
            }
        }

        // 先删除要删除的
        for (Iterator<RecommendDepartureMarker> itRDM = markers.iterator(); itRDM.hasNext();) {
            RecommendDepartureMarker marker = itRDM.next();
            if (marker == null) {
                continue;
            }

            if (!DepartureUtil.isContainsAddress(addresses, marker.getAddress())) {
                itRDM.remove();
                marker.removeMarker();
                marker = null;
            }
        }

        boolean showCircles = DepartureLocationStore.getInstance().isAllowShowCircles();
        // Circles are turned off when a marker sits exactly at the camera target.
        if (findMarker(map.getCameraPosition().target) != null) {
            showCircles = false;
        }

        LatLng center = null;
        if (map != null && map.getCameraPosition() != null) {
            center = map.getCameraPosition().target;
        }

        // 给每个上车点绑定事件，放到相应地址
        for (Address address : addresses) {
            // Addresses that already have a marker are skipped, so existing markers are not
            // recreated.
            if (DepartureUtil.isContainsRecommendDepartureMarker(markers, address)) {
                continue;
            }

            // The biz id is compared as a string; a null param passes null, which makes the
            // visibility check false and adds no marker.
            if (!isAddressVisibleForBiz(address, departureParam == null ? null : departureParam.bizId + "")) {
                continue;
            }

            RecommendDepartureMarker rdMarker = new RecommendDepartureMarker(departureParam);
            rdMarker.setAddress(address);

            rdMarker.setAddressName(address.getDisplayName());
            rdMarker.setRdMarkClickListener(listener);
            rdMarker.setShowCircles(showCircles);

            rdMarker.showMarker(address.getLatitude(), address.getLongitude());
            markers.add(rdMarker);
        }

        // 进行翻转和上下移动
        if (!CollectionUtil.isEmpty(markers)) {
            List<Square> squares = new ArrayList<Square>();
            for (RecommendDepartureMarker marker : markers) {
                // Markers that are currently hidden are shown again at their stored coordinates,
                // with this round's circle setting.
                if (!marker.isShowMarker()) {
                    marker.setShowCircles(showCircles);
                    marker.showMarker(marker.getLatitude(), marker.getLongitude());
                }

                // Screen positions must be refreshed before the square layout below reads them.
                marker.updateScreenLocation();

                if (showCircles) {
                    marker.showCircles(new LatLng(marker.getLatitude(), marker.getLongitude()));
                } else {
                    marker.removeCircles();
                }

                if (LatLngUtil.isSameLatLng(center, new LatLng(marker.getLatitude(), marker.getLongitude()))) {
                    marker.setInCenter(true);
                } else {
                    marker.setInCenter(false);
                }
                squares.add(marker);
            }

            // Every marker is passed as a Square along with the screen width in pixels, after all
            // positions and centre flags are updated.
            SquareHelper.sortAndFlipAndHide(squares, context.getResources().getDisplayMetrics().widthPixels);
        }
    }

    /**
     * Visibility rules: a null address or an empty biz id gives false, and an empty showProduct
     * means the address is shown for every business. Otherwise the semicolon list must hold the
     * exact id. For example, "260;307" matches "307" but not "30".
     */
    private boolean isAddressVisibleForBiz(Address address, String bizId) {
        if (address == null || TextUtils.isEmpty(bizId))
            return false;
        String productStr = address.showProduct;
        if (TextUtil.isEmpty(productStr))
            return true;
        String[] products = productStr.split(";");
        // A showProduct made only of separators, such as ";;", splits to an empty array because
        // trailing empty strings are dropped, so the address is treated as visible.
        if (CollectionUtil.isEmpty(products))
            return true;// 保底走此漏口
        for (String product : products) {
            if (bizId.equals(product))
                return true;
        }
        return false;
    }

    /**
     * Removes each marker from the map first, then empties the list; it does nothing when the list
     * is already empty.
     */
    public void removeRecommendDepartureMarks() {
        if (!CollectionUtil.isEmpty(markers)) {
            for (RecommendDepartureMarker marker : markers) {
                if (marker != null) {
                    marker.removeMarker();
                }
            }
            this.markers.clear();
        }
    }

    /**
     * 在屏幕距离阈值内查找离镜头中心最近的推荐上车点
     */
    public Address sensing(LatLng centerLatLng, List<Address> addresses) {
        Log.i(tag, "sensing()");

        Address nearestAddress = null;
        // Returns null and clears the cached result when markers are off, the list is empty, or
        // zoom is below 15.
        if (!showMarker || CollectionUtil.isEmpty(addresses) || map.getCameraPosition().zoom < ZOOM_AUTO_SHOW_RECOMMEND_DEPARTURE) {
            nearestAddress = null;
            this.nearestAddress = null;
        } else {
            String productId = null;
            if (departureParam != null && departureParam != null) {
                productId = Integer.toString(departureParam.bizId);
            }

            // Linear scan for the smallest pixel distance; on ties the earlier address wins
            // because the comparison is strict.
            double minDistance = Double.MAX_VALUE;
            for (Address address : addresses) {
                if (!isAddressVisibleForBiz(address, productId)) {
                    continue;
                }

                // screenDistance returns -1 when no projection exists, and the threshold check
                // rejects that value.
                double currDistance = screenDistance(new LatLng(address.getLatitude(), address.getLongitude()), centerLatLng);

                if (!isWithinScreenThreshold(currDistance)) {
                    continue;
                }

                if (currDistance < minDistance) {
                    nearestAddress = address;
                    minDistance = currDistance;
                }
            }

            if (nearestAddress == null) {
                Log.i(tag, "sensing(), nearestAddress == null");
            } else {
                Log.i(tag, "sensing(), nearestAddress = " + nearestAddress.toString());
            }
            this.nearestAddress = nearestAddress;
        }
        return nearestAddress;
    }

    public List<RecommendDepartureMarker> getRecommendMarkers() {
        return markers;
    }

    public boolean isShowMarker() {
        return showMarker;
    }

    public void setShowMarker(boolean showMarker) {
        this.showMarker = showMarker;
    }

    /**
     * 计算两个经纬度在屏幕上的距离，投影不可用时返回 -1
     */
    private double screenDistance(LatLng startPoint, LatLng endPoint) {
        // Euclidean distance in screen pixels. For example, points at (0,0) and (30,40) give 50.
        double maxDistance = 0;
        Projection projection = map.getProjection();
        if (projection == null) {
            return -1;
        }
        PointF pF = projection.toScreenLocation(startPoint);
        PointF pF1 = projection.toScreenLocation(endPoint);
        double Xc = Math.pow(Math.abs(pF.x - pF1.x), 2);
        double Yc = Math.pow(Math.abs(pF.y - pF1.y), 2);
        double distance = 0;
        distance = Math.sqrt(Xc + Yc);
        maxDistance = distance;
        return maxDistance;
    }

    /**
     * Accepts a distance of up to 5% of the window width. For example, on a 1080-pixel-wide window
     * the limit is 54 pixels, and negative input is rejected.
     */
    private boolean isWithinScreenThreshold(double distance) {
        if (distance < 0) {
            return false;
        } else if ((distance / WindowUtil.getWindowWidth(context)) <= 0.05f) {
            return true;
        } else {
            return false;
        }
    }

    private boolean isSameAddress(Address addr1, Address addr2) {
        if (addr1 == null || addr2 == null) {
            return addr1 == addr2;
        } else if (Double.compare(addr1.getLatitude(), addr2.getLatitude()) == 0
                && Double.compare(addr1.getLongitude(), addr2.getLongitude()) == 0) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Circles are removed only from markers that are currently shown.
     */
    public void removeMarkerCircles() {
        if (CollectionUtil.isEmpty(markers)) {
            return;
        }

        for (RecommendDepartureMarker marker : markers) {
            if (marker.isShowMarker()) {
                marker.removeCircles();
            }
        }
    }

    /**
     * True when any marker's coordinate matches the target; a null target or an empty list gives
     * false.
     */
    public boolean checkContainLatLng(LatLng target) {
        if (target == null || CollectionUtil.isEmpty(markers)) {
            return false;
        }

        for (RecommendDepartureMarker marker : markers) {
            if (LatLngUtil.isSameLatLng(target, new LatLng(marker.getLatitude(), marker.getLongitude()))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the first matching marker in list order, or null.
     */
    public RecommendDepartureMarker findMarker(LatLng target) {
        if (target == null || CollectionUtil.isEmpty(markers)) {
            return null;
        }

        for (RecommendDepartureMarker marker : markers) {
            if (LatLngUtil.isSameLatLng(target, new LatLng(marker.getLatitude(), marker.getLongitude()))) {
                return marker;
            }
        }
        return null;
    }

    /**
     * Transient circles appear only for a marker that is found at the target and is currently
     * shown; otherwise nothing happens.
     */
    public void showTransientCirclesForMarker(LatLng target) {
        RecommendDepartureMarker marker = findMarker(target);
        if (marker != null && marker.isShowMarker()) {
            marker.showTransientCircles();
        }
    }
}
