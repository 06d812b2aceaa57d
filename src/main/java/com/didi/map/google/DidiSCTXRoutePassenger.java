/*
 * Turns the route service's answers into a polyline and a car marker on a GoogleMap for one order.
 * setOrderProperty has to come before getOrderRouteRequest, because the request is built from the
 * stored order id, stage, business type and end points, and it also carries the id of the route
 * last accepted. Each accepted answer updates routePoints, traffic, driverPosition, the remaining
 * time and distance, and the route id, even while hidden. The shown flag only controls whether
 * polylines and the car are put on the map. hide removes those map objects but keeps the data so
 * that show can redraw it, while destroy also clears the data and callbacks.
 */
package com.didi.map.google;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;

import com.didi.map.google.proto.DidiRoutePersonalCallback;
import com.didi.map.google.proto.DoublePoint;
import com.didi.map.google.proto.MapPassengeOrderRouteRes;
import com.didi.map.google.proto.PassengerOrderRouteReq;
import com.didi.map.google.proto.TrafficItem;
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

/**
 * Shows the passenger the driver's route of an order on a GoogleMap (pick-up or trip stage).
 * The app sends getOrderRouteRequest() to the route service over its own channel and hands the
 * answer to setOrderRouteResponse(): the route, which starts at the driver, is drawn as a polyline
 * (coloured by traffic when the traffic downloader is on) with the car marker at its first point,
 * and the remaining time and distance are kept. A new route id is reported to the route change
 * callback. calculateRoute asks the route service directly.
 */
public class DidiSCTXRoutePassenger implements IOrderRouteBiz {

    /** A new route has arrived. */
    public interface DidiSctxRouteChangeCallback {
        /**
         * current is the route's first point (the driver), end is its last point, and nextPoint is
         * its second point, or end for a one-point route.
         */
        void onRouteComing(LatLng current, LatLng end, LatLng nextPoint);
    }

    private static final int ROUTE_COLOR = Color.parseColor("#262B2E");
    private static final float ROUTE_WIDTH = 12;
    /**
     * Used until setOrderProperty or setPsgBizType sets the business type.
     */
    private static final int DEFAULT_BIZ_TYPE = 260;
    /**
     * Length of the car's glide in ms; setCarAnimateDuration overrides it, and a value of 0 or
     * less makes the car jump.
     */
    private static final int DEFAULT_CAR_ANIMATE_DURATION = 1000;
    private static final int LOG_TYPE = 1;

    private final Context context;
    private final GoogleMap googleMap;
    private String clientVersion;

    private String orderId = "";
    private int orderStage;
    private int bizType = DEFAULT_BIZ_TYPE;
    private LatLng pickupPoint;
    private LatLng destinationPoint;

    /**
     * Gates every drawing step; answers received while this is false only update the stored data.
     */
    private boolean shown;
    /**
     * Reaches only the OrderRouteCalculator in calculateRoute; getOrderRouteRequest is not
     * affected.
     */
    private boolean usePreUrls;
    private boolean trafficEnabled;
    private int carAnimateDuration = DEFAULT_CAR_ANIMATE_DURATION;
    /**
     * Read only by zoomTo, which subtracts the larger margin of each axis twice.
     */
    private int marginLeft;
    private int marginTop;
    private int marginRight;
    private int marginBottom;

    private BitmapDescriptor carBitmap;
    private NavLogger navLogger;
    private DidiSctxRouteChangeCallback routeChangeCallback;
    private AttachRouteCallback attachRouteCallback;
    private DidiRoutePersonalCallback routePersonalCallback;

    /**
     * The last accepted route, whose first point is the driver. It is empty before any answer or
     * after destroy, and then the next answer counts as a new route.
     */
    private final List<LatLng> routePoints = new ArrayList<LatLng>();
    /**
     * Stretches given as indices into routePoints, replaced together with routePoints.
     */
    private final List<TrafficItem> traffic = new ArrayList<TrafficItem>();
    /**
     * 0 until the first accepted answer, and kept across destroy.
     */
    private long currentRouteId;
    private int leftEta;
    private int leftDistance;
    /**
     * The first point of the latest accepted answer, updated even when the stored route is kept.
     */
    private LatLng driverPosition;

    /**
     * Every polyline currently on the map, so that removeRoute can take all of them off before a
     * redraw.
     */
    private final List<Polyline> routeLines = new ArrayList<Polyline>();
    private Marker carMarker;
    private ValueAnimator carAnimator;

    public DidiSCTXRoutePassenger(Context context, GoogleMap googleMap, String clientVersion) {
        this.context = context;
        this.googleMap = googleMap;
        this.clientVersion = clientVersion;
        com.didi.map.net.HttpContext.getInstance().init(context);
    }

    @Override
    public void calculateRoute(IOrderRouteReqModel orderRouteReqModel, IOrderRouteCallback callback) {
        // A null or non-passenger model fails the instanceof test and gets a null result with a
        // reason text, and nothing is reported when there is no callback.
        if (orderRouteReqModel instanceof PassengerOrderRouteReq) {
            new OrderRouteCalculator(false, callback, usePreUrls)
                    .execute(new byte[][]{((PassengerOrderRouteReq) orderRouteReqModel).toByteArray()});
        } else if (callback != null) {
            callback.onFinishToSearch(null, "请求参数为空或非法");
        }
    }

    /**
     * @param orderStage     订单阶段（接驾、送驾）
     * @param bizType        业务线
     * @param startPosition  上车点，接驾路线的终点
     * @param endPosition    目的地，送驾路线的终点
     */
    public void setOrderProperty(String orderId, int orderStage, int bizType, LatLng startPosition,
                                 LatLng endPosition, LatLng passPoint, String cityId, long pickUpTimeStamp) {
        // A null id is stored as an empty string, so the request builder always gets a string.
        this.orderId = orderId == null ? "" : orderId;
        this.orderStage = orderStage;
        this.bizType = bizType;
        this.pickupPoint = startPosition;
        this.destinationPoint = endPosition;
        log("setOrderProperty order:" + orderId + " stage:" + orderStage);
    }

    /** The route request for the current order, as protobuf bytes. */
    public byte[] getOrderRouteRequest() {
        // Token, phone number and imei are sent empty and driverId as 0; the timestamp is taken
        // when this is called.
        PassengerOrderRouteReq.Builder builder = new PassengerOrderRouteReq.Builder()
                .orderId(orderId)
                .bizType(bizType)
                .orderStage(orderStage)
                .isNeedTraj(false)
                .version(clientVersion == null ? "" : clientVersion)
                .token("")
                .phoneNum("")
                .driverId(0L)
                .curRouteId(currentRouteId)
                .imei("")
                .timestamp(System.currentTimeMillis());
        // End points are added only once they are set; toPoint narrows them to float.
        if (pickupPoint != null) {
            builder.pickupEndPoint(toPoint(pickupPoint));
        }
        if (destinationPoint != null) {
            builder.orderEndPoint(toPoint(destinationPoint));
        }
        return builder.build().toByteArray();
    }

    public void setOrderRouteResponse(byte[] data) {
        // Treats the answer as complete, so the stored route is always replaced and redrawn.
        setOrderRouteResponse(data, true);
    }

    /**
     * Takes the route service's answer. With isAllResponse the route is redrawn from the answer;
     * otherwise only a new route id replaces the drawn route, and the same route just moves the
     * car and updates time and distance.
     */
    public void setOrderRouteResponse(byte[] data, boolean isAllResponse) {
        // Empty data is ignored without notifying any callback.
        if (data == null || data.length == 0) {
            return;
        }
        MapPassengeOrderRouteRes res;
        try {
            // A parse failure is logged and dropped before the personal callback is reached.
            res = new Wire().parseFrom(data, MapPassengeOrderRouteRes.class);
        } catch (Exception e) {
            log("setOrderRouteResponse parse failed: " + e);
            return;
        }
        // A missing ret counts as 0 (success). The personal callback hears every parsed answer,
        // failures included, before a non-zero ret stops processing with nothing changed.
        int ret = res.ret == null ? 0 : res.ret;
        if (routePersonalCallback != null) {
            routePersonalCallback.onRoutePersonalResult(ret, res.msg == null ? "" : res.msg);
        }
        if (ret != 0) {
            return;
        }
        List<LatLng> points = BizUtil.getLatLngListFromDiffGeoPoints(res.routePoints);
        // An answer without points leaves the previous route, times and position untouched.
        if (points.isEmpty()) {
            return;
        }
        long routeId = res.routeId == null ? 0 : res.routeId;
        // The first answer counts as new even with route id 0, because routePoints is still empty.
        boolean newRoute = routeId != currentRouteId || routePoints.isEmpty();
        leftEta = res.eta == null ? 0 : res.eta;
        // Uses the server's distance when it is positive, and otherwise the polyline's length in
        // metres, rounded; for example, a two-point route 1234.6 m long gives 1235.
        leftDistance = res.distance != null && res.distance > 0 ? res.distance
                : (int) Math.round(SphericalUtil.computeLength(points));
        driverPosition = points.get(0);
        // A partial answer for the same route keeps the drawn line and only moves the car below.
        if (newRoute || isAllResponse) {
            currentRouteId = routeId;
            routePoints.clear();
            routePoints.addAll(points);
            traffic.clear();
            if (res.traffic != null) {
                traffic.addAll(res.traffic);
            }
            // While hidden, drawing waits for show, which draws from the data stored here.
            if (shown) {
                drawRoute();
            }
        }
        if (shown) {
            moveCar(driverPosition);
        }
        if (attachRouteCallback != null) {
            // The route bearing comes from the first segment of this answer, or is 0 for a single
            // point. With no car marker, the car's bearing is taken to be the route's.
            float routeBearing = points.size() > 1 ? GoogleMapUtils.bearingBetweenLatLngs(points.get(0), points.get(1)) : 0;
            float carBearing = carMarker == null ? routeBearing : carMarker.getRotation();
            attachRouteCallback.onUpdateAttachPoint(RenderAnimUtils.getRotate(routeBearing, carBearing), driverPosition, false);
        }
        // Fires only for a new route id (or the first route), not when a complete answer repeats
        // the same route.
        if (newRoute && routeChangeCallback != null) {
            LatLng end = points.get(points.size() - 1);
            routeChangeCallback.onRouteComing(driverPosition, end, points.size() > 1 ? points.get(1) : end);
        }
        log("route " + routeId + " points:" + points.size() + " eta:" + leftEta + " distance:" + leftDistance);
    }

    public void show() {
        shown = true;
        // Without a stored route, show only sets the flag, and the next accepted answer draws.
        if (!routePoints.isEmpty()) {
            drawRoute();
            moveCar(driverPosition);
        }
    }

    public void hide() {
        shown = false;
        // Map objects go, but the route data stays so that show can restore the same picture.
        removeRoute();
        removeCar();
    }

    public boolean isShown() {
        return shown;
    }

    public void destroy() {
        hide();
        // The callbacks are cleared so later answers notify no one; the NavLogger stays set.
        routePoints.clear();
        traffic.clear();
        routeChangeCallback = null;
        attachRouteCallback = null;
        routePersonalCallback = null;
    }

    public Marker getCarMarker() {
        return carMarker;
    }

    public LatLng getCurrentDriverPosition() {
        return driverPosition;
    }

    public long getCurrentRouteId() {
        return currentRouteId;
    }

    public int getOrderStage() {
        return orderStage;
    }

    /** Remaining time (minutes). */
    public int getLeftEta() {
        return leftEta;
    }

    /** Remaining distance (metres). */
    public int getLeftDistance() {
        return leftDistance;
    }

    /** Shows the whole route with the pick-up point and the destination. */
    public void zoomToNaviRoute() {
        // Works on a copy so the stored route is not changed, and adds both end points so they are
        // in view even when the route does not reach them.
        List<LatLng> points = new ArrayList<LatLng>(routePoints);
        if (pickupPoint != null) {
            points.add(pickupPoint);
        }
        if (destinationPoint != null) {
            points.add(destinationPoint);
        }
        zoomTo(points);
    }

    public void zoomToNaviRoute(List<LatLng> points) {
        zoomTo(points);
    }

    /** Shows points together with the other elements' points. */
    public void zoomToNaviRoute(List<LatLng> points, List<LatLng> elementPoints) {
        List<LatLng> all = new ArrayList<LatLng>();
        // Null lists are skipped, so either list may be missing.
        if (points != null) {
            all.addAll(points);
        }
        if (elementPoints != null) {
            all.addAll(elementPoints);
        }
        zoomTo(all);
    }

    private void zoomTo(List<LatLng> points) {
        if (googleMap == null || points == null || points.isEmpty()) {
            return;
        }
        LatLngBounds.Builder builder = LatLngBounds.builder();
        for (LatLng point : points) {
            // Null entries are skipped rather than added to the bounds.
            if (point != null) {
                builder.include(point);
            }
        }
        // As for the driver's route: the view less the larger margin on each axis, on both sides.
        int width = Global.getWindowWidth(context) - Math.max(marginLeft, marginRight) * 2;
        int height = Global.getWindowHeight(context) - Math.max(marginTop, marginBottom) * 2;
        // For example, on a 1080 px wide screen with margins of 40 left and 60 right, width is
        // 1080 - 2 × 60 = 960. Margins that use up the screen skip the camera move.
        if (width <= 0 || height <= 0) {
            return;
        }
        // Fits the bounds, with 10 px of padding, into a box of this size centred on the map, and
        // animates the camera there.
        googleMap.animateCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), width, height, 10));
    }

    private void drawRoute() {
        // Always clears first, so a route of fewer than two points leaves no line at all.
        removeRoute();
        if (googleMap == null || routePoints.size() < 2) {
            return;
        }
        if (trafficEnabled && !traffic.isEmpty()) {
            // The route in the default colour, with each traffic stretch drawn over it in its colour.
            routeLines.add(googleMap.addPolyline(routeOptions(routePoints, ROUTE_COLOR)));
            for (TrafficItem item : traffic) {
                // Missing indices become 0, and stretches that run outside the route or are empty
                // are skipped.
                int start = item.startIndex == null ? 0 : item.startIndex;
                int end = item.endIndex == null ? 0 : item.endIndex;
                if (start < 0 || end >= routePoints.size() || end <= start) {
                    continue;
                }
                // end is inclusive, so start 3 and end 7 draw points 3 to 7 (five points) at z 1
                // over the base line.
                routeLines.add(googleMap.addPolyline(routeOptions(routePoints.subList(start, end + 1),
                        trafficColor(item.status == null ? 0 : item.status)).zIndex(1)));
            }
        } else {
            routeLines.add(googleMap.addPolyline(routeOptions(routePoints, ROUTE_COLOR)));
        }
    }

    private static PolylineOptions routeOptions(List<LatLng> points, int color) {
        // Each line has the same fixed width and does not take taps.
        return new PolylineOptions().addAll(points).color(color).width(ROUTE_WIDTH).clickable(false);
    }

    /** 1 free-flowing, 2 slow, 3 congested; anything else keeps the route colour. */
    private static int trafficColor(int status) {
        switch (status) {
            case 1:
                return Color.parseColor("#2DB76A");
            case 2:
                return Color.parseColor("#F5A623");
            case 3:
                return Color.parseColor("#E53935");
            default:
                return ROUTE_COLOR;
        }
    }

    private void removeRoute() {
        for (Polyline line : routeLines) {
            line.remove();
        }
        routeLines.clear();
    }

    /** Adds the car at position, or glides it there over the car animation duration. */
    private void moveCar(LatLng position) {
        if (googleMap == null || position == null) {
            return;
        }
        // The heading comes from the stored route's first segment, or is 0 when there is no
        // segment.
        float bearing = routePoints.size() > 1 ? GoogleMapUtils.bearingBetweenLatLngs(routePoints.get(0), routePoints.get(1)) : 0;
        // The first call adds a flat marker centred on the point, with no animation.
        if (carMarker == null) {
            MarkerOptions options = new MarkerOptions().position(position).anchor(0.5f, 0.5f).flat(true).rotation(bearing);
            if (carBitmap != null) {
                options.icon(carBitmap);
            }
            carMarker = googleMap.addMarker(options);
            return;
        }
        carMarker.setRotation(bearing);
        if (carAnimator != null) {
            // Cancelling leaves the marker where the old glide stopped, and the new glide starts
            // from there.
            carAnimator.cancel();
        }
        final LatLng from = carMarker.getPosition();
        final LatLng to = position;
        // The car jumps when it has no position yet, is already there, or the duration is 0 or
        // less.
        if (from == null || from.equals(to) || carAnimateDuration <= 0) {
            carMarker.setPosition(to);
            return;
        }
        carAnimator = ValueAnimator.ofFloat(0f, 1f);
        carAnimator.setDuration(carAnimateDuration);
        carAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (carMarker != null) {
                    // Moves along the great circle between the two points by the animation's
                    // fraction.
                    carMarker.setPosition(SphericalUtil.interpolate(from, to, animation.getAnimatedFraction()));
                }
            }
        });
        carAnimator.start();
    }

    private void removeCar() {
        if (carAnimator != null) {
            // The glide is stopped before the marker is removed, so no update moves a removed
            // marker.
            carAnimator.cancel();
            carAnimator = null;
        }
        if (carMarker != null) {
            carMarker.remove();
            carMarker = null;
        }
    }

    private static DoublePoint toPoint(LatLng latLng) {
        // Cast to float, so each coordinate keeps only about seven significant digits.
        return new DoublePoint.Builder().lat((float) latLng.latitude).lng((float) latLng.longitude).build();
    }

    private void log(String msg) {
        // Goes to the NavLogger when one is set, and always to Utils.log4Passenger.
        if (navLogger != null) {
            navLogger.onLog(LOG_TYPE, msg);
        }
        Utils.log4Passenger(msg);
    }

    public void setCarMarkerBitmap(BitmapDescriptor bitmap) {
        this.carBitmap = bitmap;
        // Applied at once to a car already on the map; a null bitmap leaves the current icon.
        if (carMarker != null && bitmap != null) {
            carMarker.setIcon(bitmap);
        }
    }

    public void setCarAnimateDuration(int duration) {
        // Takes effect from the next move of the car.
        this.carAnimateDuration = duration;
    }

    /**
     * Note the parameter order: left, top, bottom, right.
     */
    public void setNavigationLineMargin(int left, int top, int bottom, int right) {
        this.marginLeft = left;
        this.marginTop = top;
        this.marginBottom = bottom;
        this.marginRight = right;
    }

    public void setRouteChangeCallback(DidiSctxRouteChangeCallback callback) {
        this.routeChangeCallback = callback;
    }

    public void setAttachRouteCallback(AttachRouteCallback callback) {
        this.attachRouteCallback = callback;
    }

    public void setRoutePersonalCallback(DidiRoutePersonalCallback callback) {
        this.routePersonalCallback = callback;
    }

    public void setNavLogger(NavLogger logger) {
        this.navLogger = logger;
    }

    /** Draws the route coloured by traffic. */
    public void setTrafficDownloaderEnabled(boolean enabled) {
        // Redraws only on a change, and only while shown with a stored route.
        if (trafficEnabled != enabled) {
            trafficEnabled = enabled;
            if (shown && !routePoints.isEmpty()) {
                drawRoute();
            }
        }
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    public void setPsgBizType(int bizType) {
        this.bizType = bizType;
    }

    /** Sends calculateRoute to the pre-release route service. */
    public void setDebugUrls(boolean isPre) {
        this.usePreUrls = isPre;
    }
}
