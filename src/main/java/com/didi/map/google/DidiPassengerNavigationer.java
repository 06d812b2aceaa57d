/*
 * Draws a driver's car, track and route on a GoogleMap for the passenger side. Location updates
 * flow from onLocationChanged into showCarMarker. The first update creates the car marker, and
 * later ones animate it, rotating first when the direction changed and translating when the
 * rotation ends; updates may also fit the camera to the points given through
 * setPointsElementsForZoom. setRouteData decodes a delta-encoded route response into a
 * PassengerRoute that the route getters read, while calculateRoute sends a route-plan request on
 * an AsyncTask and reports through IRoutePlanCallback. setMapView must come before any drawing
 * call, and onDestroy cancels the animations and removes the car marker and track polylines.
 */
package com.didi.map.google;

import android.animation.Animator;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.didi.map.google.model.GpsLocation;
import com.didi.map.google.model.PassengerRoute;
import com.didi.map.google.model.PassengerTrafficItem;
import com.didi.map.google.model.RoutePlanWrapper;
import com.didi.map.google.proto.DiffGeoPoints;
import com.didi.map.google.proto.DoublePoint;
import com.didi.map.google.proto.MapPassengeOrderRouteRes;
import com.didi.map.google.proto.RoutePlanReq;
import com.didi.map.google.proto.RoutePlanRes;
import com.didi.map.google.proto.TrafficItem;
import com.didi.map.net.HttpContext;
import com.didi.map.net.MapNetUtils;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.SphericalUtil;
import com.squareup.wire.Wire;

import java.util.ArrayList;
import java.util.List;

public class DidiPassengerNavigationer {
    private final Context context;
    private GoogleMap mapView;
    private boolean navOverlayVisible = true;
    private boolean markerOverlayVisible = false;

    /**
     * 是否启动车标动画
     */
    private boolean carSmoothEnabled = false;

    /**
     * 是否使用内部的车标
     */
    private boolean useDefaultRes = true;

    /**
     * 路线优化点适配，四边间隔
     */
    private int marginLeft = 0;
    private int marginTop = 0;
    private int marginRight = 0;
    private int marginBottom = 0;
    private boolean navigationLineMarginSet = false;

    private boolean navigationOverlayEnabled = true;

    /**
     * Route points and extra map element points for camera fitting, set by
     * setPointsElementsForZoom and read by zoomToRouteOrCenter, which puts the elements before the
     * route points.
     */
    private List<LatLng> boundsPoints = null;
    private List<LatLng> boundsElements = null;
    private Handler mainHandler = null;
    /**
     * Filled together by drawRoute with the same decoded points; routePoints is also passed to
     * zoomToNaviRoute, so boundsPoints then refers to this very list.
     */
    private List<LatLng> routePoints = new ArrayList<LatLng>();
    private List<LatLng> polylinePoints = new ArrayList<LatLng>();
    private BitmapDescriptor locationMarkerBitmap;
    private MarkerOptions locationMarkerOptions = null;
    /**
     * One shared callback: calculateRoute overwrites it, so a task still in flight reports to the
     * callback of the latest call.
     */
    private IRoutePlanCallback routeCallback;


    /**
     * 当前渲染的路线ID
     */
    public long currentRouteId;
    /**
     * 最后渲染的路线id
     */
    private long lastRouteId = 0;

    /**
     * 自绘路线
     */
    private Polyline routePolyline;
    private BitmapDescriptor carMarkerBitmap;
    private int carAnimateDuration;
    private LatLng orderStartPosition;
    /**
     * Created on the first accepted location update and animated by later ones; null again after
     * onDestroy.
     */
    private Marker carMarker;
    /**
     * At most one of each is held: starting a new rotation or translation cancels the previous one
     * first.
     */
    private ValueAnimator rotateAnimator;
    private ValueAnimator translateAnimator;
    private Marker routeStartMarker;
    private GpsLocation gpsLocation;
    /**
     * Last route accepted by setRouteData; getRouteFirstPoint, getRouteStartPoint and
     * getRouteDestPoint read from it.
     */
    private PassengerRoute passengerRoute;

    /**
     * 司机轨迹
     */
    ArrayList<ArrayList<LatLng>> driveTrackSegments = new ArrayList<>();
    ArrayList<Polyline> driveTrackPolylines = new ArrayList<>();

    public DidiPassengerNavigationer(Context context) {
        this.context = context;
        mainHandler = new Handler(Looper.getMainLooper());
        HttpContext.getInstance().init(context);
    }

    /**
     * 设置司机电话
     *
     * @param driverPhone
     */
    public void setDidiDriverPhoneNumber(String driverPhone) {
    }

    /**
     * 设置地图
     *
     * @param mapView
     */
    public void setMapView(GoogleMap mapView) {
        this.mapView = mapView;
    }

    /**
     * 显示或隐藏路口放大图
     *
     * @param visible
     */
    public void setCrossingEnlargePictureEnable(boolean visible) {

    }

    /**
     * 显示或隐藏电子眼
     *
     * @param visible
     */
    public void setElectriEyesPictureEnable(boolean visible) {

    }

    /**
     * 设置路径图层是否渲染
     *
     * @param visible
     */
    public void setNavOverlayVisible(boolean visible) {
        navKeyLog("navigationer setNavOverlayVisible visible:" + visible);
        if (visible != navOverlayVisible) {
            this.navOverlayVisible = visible;
        }
    }

    /**
     * 设置乘客车标图层是否渲染
     *
     * @param isVisible
     */
    public void setMarkerOvelayVisible(boolean isVisible) {
        this.markerOverlayVisible = isVisible;
    }

    /**
     * 是否启用车标平滑
     *
     * @param boSmoothCar
     */
    public void setCarSmoothEnable(boolean boSmoothCar) {
        navKeyLog("navigationer setCarSmoothEnable boSmoothCar :" + boSmoothCar);
        this.carSmoothEnabled = boSmoothCar;
    }

    /**
     * 设置车标是否使用默认（内部）车标
     *
     * @param bodefault
     */
    public void setUseDefaultRes(boolean bodefault) {
        navKeyLog("navigationer setUseDefaultRes bodefault :" + bodefault);
        if (bodefault != useDefaultRes) {
            this.useDefaultRes = bodefault;
        }
    }

    /**
     * 设置吸路线回调
     */
    public void setAttachRouteCallback(AttachRouteCallback callback) {

    }


    /**
     * 路线优化，设置四边间隔
     *
     * @param marginLeft
     * @param marginTop
     * @param marginRight
     * @param marginBottom
     */
    public void setNavigationLineMargin(int marginLeft, int marginTop, int marginRight, int marginBottom) {
        this.marginLeft = marginLeft;
        this.marginTop = marginTop;
        this.marginRight = marginRight;
        this.marginBottom = marginBottom;
        navigationLineMarginSet = true;
    }

    /**
     * 设置司机车标
     *
     * @param carDescriptor
     */
    public void setCarMarkerBitmap(BitmapDescriptor carDescriptor) {
        navKeyLog("navigationer setCarMarkerBitmap");
        this.carMarkerBitmap = carDescriptor;
    }

    /**
     * 设置司机车标动画时间
     *
     * @param duration
     */
    public void setCarAnimateDuration(int duration) {
        carAnimateDuration = duration;
    }

    public void navKeyLog(String msg) {
        Utils.log4Passenger(msg);
    }

    /**
     * 设置passenger token
     *
     * @param token
     */
    public void setPassengerToken(String token) {

    }

    /**
     * 开启或关闭图层的建立
     *
     * @param enabled
     */
    public void setNavigationOverlayEnable(boolean enabled) {
        this.navigationOverlayEnabled = enabled;
    }

    /**
     * 设置起始点位置
     *
     * @param orderStartPosition
     */
    public void setOrderStartPosition(LatLng orderStartPosition) {
        navKeyLog("navigationer setOrderStartPosition");
        this.orderStartPosition = orderStartPosition;
    }


    /**
     * 更新司机位置信息
     *
     * @param loc
     * @param mapErrorCode
     * @param errMsg
     */
    public void onLocationChanged(GpsLocation loc, int mapErrorCode, String errMsg) {
        // Ignored unless both the location and the map are present, in which case gpsLocation is
        // not updated either.
        if (loc != null && mapView != null) {
            gpsLocation = loc;
            showCarMarker(new LatLng(loc.latitude, loc.longitude), loc.direction);
            autoZoomToRoute();
        }
    }

    private void autoZoomToRoute() {
        // BEST_BOUND_SWITCH is a mutable static read on every update, so changing it takes effect
        // from the next location.
        if (DidiSCTXConfig.BEST_BOUND_SWITCH) {
            zoomToRouteOrCenter(false);
        }

    }

    /**
     * Fits the camera to the elements followed by the route points, with 300 pixels of padding;
     * with fewer than two points gathered the camera is left where it is, and without a map only a
     * log line is written.
     */
    public void zoomToRouteOrCenter(boolean showAll) {
        if (null == mapView) {
            navKeyLog("handleZoomToRoute");
        } else {
            // The route points are added to a copy of the elements (empty when none were set), so
            // each call, including each location update, zooms to the same points and a list the
            // caller passed in stays as it was.
            List<LatLng> zoomPoints = boundsElements == null ? new ArrayList<LatLng>() : new ArrayList<>(boundsElements);
            if (null != boundsPoints) {
                if (!boundsPoints.isEmpty()) {
                    for (LatLng point : boundsPoints) {
                        zoomPoints.add(point);
                    }
                }
            }
            if (zoomPoints.size() > 1) {
                LatLngBounds.Builder builder = LatLngBounds.builder();
                int i = 0;
                for (LatLng point : zoomPoints) {
                    // With exactly three points the first one is skipped, so elements [A] and
                    // route points [B, C] fit only B and C, while two or four points are all
                    // included.
                    if (zoomPoints.size() == 3 && i == 0) {
                        i++;
                        continue;
                    }
                    builder.include(new LatLng(point.latitude, point.longitude));
                    i++;
                }
                final LatLngBounds llBounds = builder.build();
                // GoogleMap throws if newLatLngBounds with padding is used before the map view has
                // been laid out, so this needs a laid-out map.
                mapView.animateCamera(CameraUpdateFactory.newLatLngBounds(llBounds, 300));
            }
        }
    }

    /**
     * The first call creates a marker centred on the position with the given rotation, using
     * carMarkerBitmap when set and the default Google Maps marker otherwise; later calls animate
     * the existing marker instead.
     */
    private void showCarMarker(LatLng carLatLng, float direction) {
        navKeyLog("navigationer showDefaultPosition");
        if (getCarMarker() == null) {
            navKeyLog("navigationer showDefaultPosition1");

            MarkerOptions options = new MarkerOptions();
            options.anchor(0.5f, 0.5f);
            options.rotation(direction);
            if (carMarkerBitmap != null) {
                options.icon(carMarkerBitmap);
            }
            options.position(new LatLng(carLatLng.latitude, carLatLng.longitude));
            // Dereferences mapView directly; onLocationChanged has already checked it is set.
            carMarker = mapView.addMarker(options);

        } else {
            navKeyLog("navigationer showDefaultPosition2");

            moveCarTo(carLatLng, direction);

        }
    }

    /**
     * Null until the first accepted location update, and again after onDestroy.
     */
    public Marker getCarMarker() {
        return carMarker;
    }

    /**
     * The direction is only compared with the marker's current rotation: equal means translate
     * only, otherwise rotate first and translate when the rotation ends. The rotation target
     * itself is computed from the positions, not from this direction.
     */
    private void moveCarTo(LatLng carPos, float carDirection) {
        if (carDirection == carMarker.getRotation()) {
            translateCarTo(carPos);
        } else {
            rotateCarTo(carDirection, carPos);
        }
    }

    private void rotateCarTo(final float carDirection, final LatLng carPos) {
        Log.d("log1", getClass().getSimpleName() + "  doRotateAnimator  = " + carMarker.getRotation() + " and  " + carDirection);
        if (rotateAnimator == null) {
            startRotateAnimation(carDirection, carPos);
            rotateAnimator.start();
            Log.d("log1", getClass().getSimpleName() + "  doRotateAnimator 1 =");
        } else {
            Log.d("log1", getClass().getSimpleName() + "  doRotateAnimator 2 = " + rotateAnimator.isStarted());
            // The old animator loses its update listeners before cancelling so it stops writing
            // the marker's rotation. Cancelling a running animator still calls its end listener,
            // so the old rotation starts a translation toward its own target, which the new
            // rotation's translation later cancels.
            rotateAnimator.removeAllUpdateListeners();
            rotateAnimator.cancel();
            rotateAnimator = null;
            startRotateAnimation(carDirection, carPos);
            rotateAnimator.start();
        }
    }

    /**
     * Builds but does not start the animator; both callers start it. The target angle comes from
     * RenderAnimUtils applied to the angle getAngel derives from the marker's current position and
     * carPos, and the duration is 4 ms per unit of the getRotate result, e.g. 90 gives 360 ms and
     * 0 a zero-length animation.
     */
    private void startRotateAnimation(float carDirection, final LatLng carPos) {


        float from = carMarker.getRotation();
        float to = RenderAnimUtils.getReviseRotate(from, RenderAnimUtils.getAngel(carMarker.getPosition(), carPos));
        float distance = RenderAnimUtils.getRotate(from, to);
        int duration = Math.abs((int) distance) * 4;

        rotateAnimator = ValueAnimator.ofFloat(from, to);
        rotateAnimator.setDuration(duration);
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (carMarker != null) {
                    carMarker.setRotation((Float) animation.getAnimatedValue());
                }
            }
        });
        rotateAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                // Runs on normal end and after a cancel alike, so even an interrupted rotation
                // still moves the car toward carPos.
                translateCarTo(carPos);

            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    }

    /**
     * Does nothing when the marker already sits at carPos. Otherwise any running translation is
     * cancelled and a new one starts from the marker's current, possibly mid-animation, position,
     * so the car does not jump back to an earlier start point.
     */
    private void translateCarTo(LatLng carPos) {
        LatLng latlng = carMarker.getPosition();
        Log.d("log1", getClass().getSimpleName() + "  doTranslateAnimator  " +
                new LatLng(latlng.latitude, latlng.longitude) + " , driver = " + new LatLng(carPos.latitude, carPos.longitude));
        if (!latlng.equals(carPos)) {
            if (translateAnimator == null) {
                startTranslateAnimation(carPos, latlng);
                Log.d("log1", getClass().getSimpleName() + "  doTranslateAnimator 1");
            } else {
                Log.d("log1", getClass().getSimpleName() + "  doTranslateAnimator 2 = " + translateAnimator.isStarted());
                translateAnimator.cancel();
                translateAnimator = null;
                startTranslateAnimation(carPos, latlng);
            }

        }
    }

    /**
     * Note the argument order: it animates from latlng, the current position, to carPos over a
     * fixed 4000 ms, following the great circle between them, so a fraction of 0.5 places the car
     * at the midpoint.
     */
    private void startTranslateAnimation(final LatLng carPos, final LatLng latlng) {

        translateAnimator = ValueAnimator.ofObject(new LatLngEvaluator(), latlng, new LatLng(carPos.latitude, carPos.longitude));
        translateAnimator.setDuration(4000);
        translateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation.getAnimatedValue() instanceof LatLng) {
                    final LatLng latlng = (LatLng) animation.getAnimatedValue();
                    carMarker.setPosition(latlng);
                }

            }
        });
        translateAnimator.start();


    }

    /**
     * Decodes the route like BizUtil.getLatLngListFromDiffGeoPoints, but accepts it only with at
     * least one delta and equal dlats and dlngs counts; otherwise it returns false and keeps the
     * previous passengerRoute. On success passengerRoute is replaced by the points, traffic, eta
     * and route id, and true is returned.
     */
    public boolean setRouteData(MapPassengeOrderRouteRes routeRes) {
        //根据路线数据，解析路线点和路况
        DiffGeoPoints routePoints = routeRes.routePoints;
        if (routePoints != null) {
            if (routePoints.dlats.size() > 0 && routePoints.dlats.size() == routePoints.dlngs.size()) {

                ArrayList<LatLng> points = new ArrayList<>();
                //解析主起点和偏移点经纬度集合
                double latKey = routePoints.base.lat.floatValue();
                double lngKey = routePoints.base.lng.floatValue();
                LatLng basePoint = new LatLng(latKey / 100000, lngKey / 100000);
                points.add(basePoint);
                int index;
                for (index = 0; index < routePoints.dlats.size(); index++) {
                    latKey += routePoints.dlats.get(index) / 100.0d;
                    lngKey += ((double) routePoints.dlngs.get(index)) / 100.0d;
                    LatLng latlng = new LatLng(latKey / 100000, lngKey / 100000);

                    points.add(latlng);
                }

                List<TrafficItem> trafficItems = routeRes.traffic;
                ArrayList<PassengerTrafficItem> viewTraffics = new ArrayList<>();
                // Traffic points are copied as given, without the 100000 scaling used for route
                // points, and every item needs both startPoint and endPoint.
                if (trafficItems != null && !trafficItems.isEmpty()) {
                        for (TrafficItem item : trafficItems) {

                            PassengerTrafficItem viewItem = new PassengerTrafficItem();
                            viewItem.status = item.status;
                            viewItem.startIndex = item.startIndex;
                            viewItem.endIndex = item.endIndex;
                            viewItem.startPoint = new LatLng(item.startPoint.lat, item.startPoint.lng);
                            viewItem.endPoint = new LatLng(item.endPoint.lat, item.endPoint.lng);
                            viewTraffics.add(viewItem);
                        }
                }

                PassengerRoute route = new PassengerRoute();
                route.points = points;
                // The decimal form of a long is never empty, so routes stored here always pass the
                // route-id check in getRouteFirstPoint.
                route.routeid = Long.toString(routeRes.routeId);
                route.eta = routeRes.eta;
                route.traffics = viewTraffics;

                passengerRoute = route;

                return true;
            }

        }

        return false;
    }

    /**
     * 获取路线起点
     *
     * @return
     */
    public LatLng getRouteFirstPoint() {

        // Gives the same point as getRouteStartPoint for any route set by setRouteData; null when
        // no route is stored or it has no points.
        if (passengerRoute != null && !TextUtils.isEmpty(passengerRoute.routeid)) {

            if (passengerRoute.points != null) {
                List<LatLng> list = passengerRoute.points;
                if (list.size() != 0) {
                    return list.get(0);
                }
            }
        }
        return null;
    }

    /**
     * First decoded point, which is the route's base point; null before any route is accepted.
     */
    public LatLng getRouteStartPoint() {
        if (passengerRoute != null && passengerRoute.points != null && passengerRoute.points.size() > 0) {
            return passengerRoute.points.get(0);
        }
        return null;
    }

    /**
     * Last decoded point, the base plus every delta; a base with one delta gives the second point.
     */
    public LatLng getRouteDestPoint() {
        if (passengerRoute != null && passengerRoute.points != null && passengerRoute.points.size() > 0) {
            return passengerRoute.points.get(passengerRoute.points.size() - 1);
        }
        return null;
    }

    public void reSendRouteTraffic() {

    }

    /**
     * 添加地图缩放
     */
    public void addMapGestureForZoom() {
        if (null != mapView) {

        }
    }

    /**
     * 设置用于缩放的路线点和地图元素点
     *
     * @param points
     * @param elements
     */
    public void setPointsElementsForZoom(List<LatLng> points, List<LatLng> elements) {
        // Both lists are stored by reference, so later changes to them show up in the next camera
        // fit; either may be null.
        this.boundsPoints = points;
        this.boundsElements = elements;
    }

    public void moveToCarPosition() {
    }

    /**
     * Drops any stored elements as well, so later automatic fits from location updates use only
     * these points.
     */
    public void zoomToNaviRoute(final List<LatLng> points) {

        navKeyLog("zoomToNaviRoute(points, mapElements)");

        setPointsElementsForZoom(points, null);

        zoomToRouteOrCenter(true);

    }

    public long getCurrentRouteId() {
        return currentRouteId;
    }

    /**
     * Evaluator for ValueAnimator.ofObject that interpolates positions along the sphere rather
     * than linearly in degrees.
     */
    private class LatLngEvaluator implements TypeEvaluator {
        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            return interpolate(fraction, (LatLng) startValue,
                    (LatLng) endValue);
        }

        public LatLng interpolate(float fraction, LatLng a, LatLng b) {
            return SphericalUtil.interpolate(a, b, fraction);
        }
    }

    /**
     * The rotation is cancelled before the translation, and both before the marker is removed:
     * cancelling a running rotation runs its end listener, which reads carMarker and may start a
     * new translation that the next block then cancels.
     */
    public void onDestroy() {
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
        if (translateAnimator != null) {
            translateAnimator.cancel();
            translateAnimator = null;
        }

        if (carMarker != null) {
            carMarker.remove();
            carMarker = null;
        }
        if (!driveTrackPolylines.isEmpty()) {
            for (Polyline polyline : driveTrackPolylines) {
                polyline.remove();
            }
            driveTrackPolylines.clear();
        }
    }


    /**
     * 显示司机行程轨迹
     */
    public void showDriveTrackRoute(ArrayList<LatLng> driverRouteList) {

        // Null or empty input leaves the current track on the map. Otherwise the points are split
        // into segments of about 12, each drawn as its own green polyline of width 23, replacing
        // every track polyline drawn before; setMapView must have been called first.
        if (driverRouteList != null) {
            if (!driverRouteList.isEmpty()) {

                driveTrackSegments.clear();

                ArrayList<LatLng> segment = new ArrayList<>();
                int breakCount = 12;

                for (int index = 0; index < driverRouteList.size(); index++) {
                    LatLng item = driverRouteList.get(index);
                    // At a break, a point equal to its predecessor or successor stays in the
                    // current segment and the break moves by 1 or 2, so repeated points are not
                    // split; e.g. if points 11 and 12 are equal, point 12 joins the first segment
                    // and the check repeats at point 13.
                    if (segment.size() == breakCount) {
                        //到达断点位置，判断当前点是否与上一个点重复
                        if (item.equals(driverRouteList.get(index - 1))) {

                            breakCount += 1;
                            segment.add(item);
                        } else if (index + 1 < driverRouteList.size() && item.equals(driverRouteList.get(index + 1))) {
                            //和下一个点重复，扩延断点位置
                            breakCount += 2;
                            segment.add(item);
                        } else {
                            // The next segment starts at the last point of this one, so
                            // neighbouring polylines meet. For example, 25 distinct points give
                            // segments 0-11, 11-22 and 22-24.
                            driveTrackSegments.add(segment);
                            segment = new ArrayList<>();
                            segment.add(driverRouteList.get(index - 1));
                            segment.add(item);
                            breakCount = 12;
                        }
                    } else {

                        segment.add(item);
                    }
                }
                if (!segment.isEmpty()) {
                    driveTrackSegments.add(segment);
                }

                // The previous track's polylines are removed just before drawing, so repeated
                // calls replace the track instead of stacking lines.
                if (!driveTrackPolylines.isEmpty()) {
                    for (Polyline polyline : driveTrackPolylines) {
                        polyline.remove();
                    }
                    driveTrackPolylines.clear();
                }


                for (ArrayList<LatLng> subPoints : driveTrackSegments) {
                    PolylineOptions polylineOptions = new PolylineOptions()
                            .color(Color.GREEN)
                            .width(23)
                            .clickable(false)
                            .addAll(subPoints);

                    Polyline polyline = mapView.addPolyline(polylineOptions);
                    driveTrackPolylines.add(polyline);
                }

            }
        }
    }

    public void setLocationMarkerBitmap(BitmapDescriptor markerBitmap) {
        this.locationMarkerBitmap = markerBitmap;
    }

    /**
     * Does nothing, and never calls the callback, unless start, end and a non-empty token are
     * given. The request is serialised on the calling thread and sent by an AsyncTask, which must
     * be started from the main thread.
     */
    public void calculateRoute(LatLng start, LatLng end, String token, String phoneNumber, IRoutePlanCallback callback) {

        if (null != start && null != end && !TextUtils.isEmpty(token)) {
            routeCallback = callback;
            //创建共享路线请求参数
            byte[] bytes = buildRoutePlanBytes(start, end, token, phoneNumber);
            new RoutePlanTask().execute(new byte[][]{bytes});
        }

    }


    /**
     * onPreExecute and onPostExecute run on the main thread around the network call in
     * doInBackground, so the callback sees onBeginToSearch before onFinishToSearch.
     */
    private class RoutePlanTask extends AsyncTask {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if (routeCallback != null) {
                routeCallback.onBeginToSearch();
            }
        }

        @Override
        protected Object doInBackground(Object[] objects) {
            return requestRoutePlan((byte[][]) objects);
        }

        @Override
        protected void onPostExecute(Object o) {
            notifyRoutePlanFinished((RoutePlanRes) o);
        }

        /**
         * Posts the first byte array and parses the reply as a RoutePlanRes with Wire; a null
         * reply or any exception, parse failures included, gives null.
         */
        protected RoutePlanRes requestRoutePlan(byte[]... params) {
            try {
                byte[] data = MapNetUtils.doPost2("https://api.example/navi/v1/routeplan/", params[0]);

                if (null != data) {
                    RoutePlanRes res = null;
                    Wire wire = new Wire();
                    res = wire.parseFrom(data, RoutePlanRes.class);
                    return res;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        /**
         * Also called after a failed request, so the wrapper may hold a null response; the message
         * argument is always an empty string.
         */
        protected void notifyRoutePlanFinished(RoutePlanRes routePlanRes) {

            if (routeCallback != null) {
                routeCallback.onFinishToSearch(new RoutePlanWrapper(routePlanRes), "");
            }
        }
    }

    /**
     * Draws the first route geometry of a response as a dark polyline of width 6, adds a flat
     * start marker on its first point when locationMarkerBitmap is set, then fits the camera to
     * the route. routePolyline then refers to the new polyline, the one removeRoute removes.
     */
    private void drawRoute(RoutePlanRes res) {
        List<LatLng> points = extractRoutePoints(res);
        routePoints.clear();
        polylinePoints.clear();
        routePoints.addAll(points);
        polylinePoints.addAll(points);

        PolylineOptions polylineOptions = new PolylineOptions()
                .color(Color.parseColor("#262B2E"))
                .width(6)
                .clickable(false)
                .addAll(polylinePoints);
        routePolyline = mapView.addPolyline(polylineOptions);

        if (locationMarkerBitmap != null && mapView != null && routePoints.size() > 0
                && routePoints.get(0) != null) {
            locationMarkerOptions = new MarkerOptions()
                    .position(routePoints.get(0)) //设置Marker覆盖物的位置坐标。
                    .anchor(0.5f, 0.5f)  //设置Marker覆盖物的锚点比例。值【x,y】x代表需要显示的图标中心在图标水平方向的位置比例，y代表需要显示的图标中心在图标垂直方向的位置比例。
                    .flat(true)  //平贴地图效果
                    .icon(locationMarkerBitmap);  //设置Marker覆盖物的图标。相同图案的icon的marker最好使用同一个BitmapDescriptor对象以节省内存空间。
            routeStartMarker = mapView.addMarker(locationMarkerOptions);
        }

        // Passes routePoints itself, so the stored bounds points follow this list until the next
        // drawRoute clears and refills it.
        zoomToNaviRoute(routePoints);
    }

    /**
     * Only the first entry of routeGeos is decoded; a null response or no geometries gives an
     * empty list, which draws an empty polyline, no marker and no camera move.
     */
    private List<LatLng> extractRoutePoints(RoutePlanRes routePlanRes) {
        List<LatLng> latLngList = new ArrayList<>();
        if (routePlanRes != null && routePlanRes.routeGeos != null && routePlanRes.routeGeos.size() > 0) {
            //解析主起点和偏移点经纬度集合
            DiffGeoPoints pointsProto = routePlanRes.routeGeos.get(0);
            latLngList = BizUtil.getLatLngListFromDiffGeoPoints(pointsProto);
        }
        return latLngList;
    }

    /**
     * Coordinates are cast to float before they are put in the request.
     */
    private byte[] buildRoutePlanBytes(LatLng start, LatLng end, String token, String phoneNumber) {
        Log.d("log1", getClass().getSimpleName() + " getRoutePlanReqBytes");

        RoutePlanReq.Builder builder = new RoutePlanReq.Builder()
                .token(token)
                .phoneNum(phoneNumber);
        if (null != start) {
            builder = builder.startPoint(new DoublePoint.Builder().lat((float) start.latitude).lng((float) start.longitude).build());
        }
        if (null != end) {
            builder = builder.endPoint(new DoublePoint.Builder().lat(((float) end.latitude)).lng(((float) end.longitude)).build());
        }
        return builder.build().toByteArray();

    }

    /**
     * Removes the route polyline from the map; the start marker and the stored route points are
     * not touched.
     */
    public void removeRoute() {
        if (routePolyline != null) {
            routePolyline.remove();
        }
    }

}
