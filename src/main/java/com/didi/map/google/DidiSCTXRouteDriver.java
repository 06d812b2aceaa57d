/*
 * Shows a driver's route on a GoogleMap and moves a car marker along it as GPS fixes arrive.
 * start(...) fills a shared protobuf request builder, and RouteFetchTask posts that request in the
 * background and decodes the reply with Wire. On the UI thread, the reply becomes routePoints, a
 * drawn polyline and a car marker. CarAnimator then runs on a main-looper Handler and slides the
 * marker segment by segment toward the route index matched from each fix. onLocationChanged also
 * counts off-route fixes and fetches a new route after two in a row. The setters for
 * start/destination, driver property, config, version and marker bitmap must be called before
 * start for their values to be sent or used.
 */
package com.didi.map.google;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;
import android.view.animation.Interpolator;
import android.view.animation.LinearInterpolator;

import com.didi.map.google.model.DriverNavType;
import com.didi.map.google.model.DriverProperty;
import com.didi.map.google.model.GpsLocation;
import com.didi.map.google.model.NaviRoute;
import com.didi.map.google.proto.DoublePoint;
import com.didi.map.google.proto.DriverConfig;
import com.didi.map.google.proto.DriverOrderRouteReq;
import com.didi.map.google.proto.DriverOrderRouteRes;
import com.didi.map.net.HttpContext;
import com.didi.map.net.MapNetUtils;
import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.android.gms.maps.model.Polyline;
import com.google.android.gms.maps.model.PolylineOptions;
import com.google.maps.android.PolyUtil;
import com.google.maps.android.SphericalUtil;
import com.squareup.wire.Wire;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import okio.ByteString;

public class DidiSCTXRouteDriver implements IOrderRouteBiz {

    private Marker carMarker;
    private ISearchRouteCallback searchRouteCallback;
    private Context context;
    private DriverProperty driverProperty;
    /**
     * Collects request fields across setStartDestinationPosition, start and fillRequestFields;
     * RouteFetchTask builds it on a background thread, so a request holds whatever was set before
     * the task ran.
     */
    private DriverOrderRouteReq.Builder requestBuilder = null;
    private DriverConfig driverConfig = null;
    private String clientVersion = null;
    private GoogleMap googleMap;
    /**
     * Set true by both start overloads and false by stop; read only through isSctxStarted.
     */
    private boolean sctxStarted = false;
    /**
     * Bound to the main looper so the zoom and animation runnables run on the UI thread, where map
     * objects may be changed.
     */
    private Handler handler = null;

    /**
     * The reference copy used for matching fixes and for the marker's path; it is replaced only by
     * a successful fetch.
     */
    private List<LatLng> routePoints = new ArrayList<LatLng>(); //路上的详细点 隔多少距离有一个点
    private Polyline routePolyline;

    private int marginLeft, marginRight, marginTop, marginBottom;
    /**
     * Counts location fixes since the last camera fit; RouteBoundsZoomer.run resets it to 0.
     */
    private int locationUpdateCount = 0;
    private BitmapDescriptor locationMarkerBitmap;
    private MarkerOptions carMarkerOptions = null;
	/**
	 * Starts as the same points as routePoints after a fetch, but CarAnimator replaces its first
	 * element with the car's interpolated position and drops passed points, so the drawn line
	 * shrinks behind the car.
	 */
	private ArrayList<LatLng> routeDisplayPoints = new ArrayList<LatLng>();
    private CarAnimator carAnimator = new CarAnimator();
    private int spareIndex = 0;
    /**
     * Consecutive fixes found off the route; reset to 0 by any on-route fix.
     */
    private int offRouteCount = 0;
    /**
     * Kept so that a reroute can send the same destination again with the new start fix.
     */
    private LatLng destinationPoint = null;

    public DidiSCTXRouteDriver(Context context, GoogleMap googleMap) {
        this.context = context;
        this.googleMap = googleMap;
        requestBuilder = new DriverOrderRouteReq.Builder();
        // The HTTP layer is initialised here, before any RouteFetchTask can post a request.
        HttpContext.getInstance().init(context);
        handler = new Handler(Looper.getMainLooper());
    }

    /**
     * These margins are used only by RouteBoundsZoomer to shrink the viewport the route is fitted
     * into.
     */
    public void setNavigationLineMargin(int left, int right, int top, int bottom) {
        marginLeft = left;
        marginRight = right;
        marginTop = top;
        marginBottom = bottom;
    }

    /**
     * The fit runs 200 ms later on the main handler. The callback removes this zoomer from the
     * handler queue when the camera animation finishes or is cancelled. Nothing happens if handler
     * is null.
     */
    public void zoomToNaviRoute(List<LatLng> mRoutePoints) {
        if (handler != null) {
            RouteBoundsZoomer zoomer = new RouteBoundsZoomer(mRoutePoints);
            zoomer.setCallback(new GoogleMap.CancelableCallback() {
                @Override
                public void onFinish() {
                    handler.removeCallbacks(zoomer);
                }

                @Override
                public void onCancel() {
                    handler.removeCallbacks(zoomer);
                }
            });
            handler.postDelayed(zoomer, 200);
        }
    }

    private class RouteBoundsZoomer implements Runnable {
        private List<LatLng> routePoints;
        private GoogleMap.CancelableCallback callback;

        public RouteBoundsZoomer(List<LatLng> points) {
            this.routePoints = points;
        }

        public void setCallback(GoogleMap.CancelableCallback callback) {
            this.callback = callback;
        }

        @Override
        public void run() {
            LatLngBounds.Builder mBounds = new LatLngBounds.Builder();
            // A null or empty list leaves the camera alone and does not reset locationUpdateCount.
            if (routePoints != null && routePoints.size() > 0) {
                for (LatLng p : routePoints) {
                    mBounds.include(p);
                }
                LatLngBounds bounds = mBounds.build();
                // The viewport is the window size less twice the larger margin on each axis. For
                // example, a 1080 px wide window with left 40 and right 60 gives 1080 − 2 × 60 =
                // 960 px. The route is fitted inside that with 10 px padding.
                CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(
                        bounds,
                        Global.getWindowWidth(context) - (marginLeft > marginRight ? marginLeft : marginRight) * 2,
                        Global.getWindowHeight(context) - (marginTop > marginBottom ? marginTop : marginBottom) * 2,
                        10);
                googleMap.animateCamera(cu, callback);
                // Restarts the count, so the next automatic re-fit in onLocationChanged is
                // measured from this fit.
                locationUpdateCount = 0;
            }
        }
    }

    private static final double EARTH_RADIUS = 6371009;

    /**
     * 找出最近点的索引
     */
    private int findNearbyRouteIndex(LatLng loc, List<LatLng> points,
                                     boolean forward, double tolerance) {
        int size = points.size();
        if (size == 0) {
            return -1;
        }

        // Turns the metre tolerance into an angle on the sphere, e.g. 50 / 6371009 ≈ 7.85e-6 rad.
        // It is compared with MathUtil.havDistance so both sides are in the same form.
        double h = MathUtil.hav(tolerance / EARTH_RADIUS);
        double lat3 = Math.toRadians(loc.latitude);
        double lng3 = Math.toRadians(loc.longitude);
        // The starting vertex: the last point closes the path when forward is true, otherwise the
        // first point.
        LatLng prev = points.get(forward ? size - 1 : 0);

        double lat1 = Math.toRadians(prev.latitude);
        double lng1 = Math.toRadians(prev.longitude);
        // A conservative bounding box around the path(ignoring longitude wrapping).
        double minLat = lat3 - tolerance / EARTH_RADIUS;
        double maxLat = lat3 + tolerance / EARTH_RADIUS;

        double m1 = MathUtil.mercator(lat1);
        double m3 = MathUtil.mercator(lat3);
        double[] testPoints = new double[3];

        for (int i = 0; i < points.size(); i++) {

            double lat2 = Math.toRadians(points.get(i).latitude);
            double m2 = MathUtil.mercator(lat2);
            double lng2 = Math.toRadians(points.get(i).longitude);

            // Segments whose latitude span misses the tolerance band around loc are skipped
            // without projecting.
            if (Math.max(lat1, lat2) >= minLat && Math.min(lat1, lat2) <= maxLat) {

                double lng2rel = MathUtil.wrap(lng2 - lng1, -Math.PI, Math.PI);

                double lng3rel = MathUtil.wrap(lng3 - lng1, -Math.PI, Math.PI);

                // loc's longitude is tried as is and shifted by ±2π, so a segment that crosses the
                // antimeridian still matches.
                testPoints[0] = lng3rel;
                testPoints[1] = lng3rel + 2 * Math.PI;
                testPoints[2] = lng3rel - 2 * Math.PI;
                for (double x : testPoints) {

                    double dx = lng2rel;// 赤道附近差不多
                    double dy = m2 - m1;
                    double u = dx * dx + dy * dy;
                    // 如果start和end点是同一个，加之以直线距离算出来的是0，就会产生 NaN
                    double t;
                    if (u <= 0) {
                        t = 0;
                    } else {
                        // t is the projection of loc onto the segment in (relative longitude,
                        // Mercator y) space, clamped so the nearest point stays between the two
                        // ends.
                        t = (x * dx + (m3 - m1) * dy) / u;
                        t = MathUtil.clamp(t, 0, 1);
                    }

                    dx = t * dx;

                    // x becomes the longitude gap between loc and its projected point, which
                    // havDistance needs along with the two latitudes.
                    x -= dx;
                    double latOnSegment = MathUtil.inverseMercator(t * (dy) + m1);// Interpolate latitude.
                    double z = MathUtil.havDistance(lat3, latOnSegment, x);
                    if (z < h) {
                        // The first hit wins, so where the route passes loc more than once the
                        // earliest segment is returned.
                        return i;
                    }
                }
            }

            // The end of this segment becomes the start of the next one.
            m1 = m2;
            lng1 = lng2;
            lat1 = lat2;
        }
        return -1;
    }
    /**
     * 司机端路线通过该线程去异步获取
     *
     */
    private class RouteFetchTask extends AsyncTask<URL, Integer, DriverOrderRouteRes> {

        /**
         * The request is built and sent off the UI thread. Any network or decode exception is
         * printed and null is returned, and applyRouteResult then receives that null.
         */
        protected DriverOrderRouteRes doInBackground(URL... urls) {
            DriverOrderRouteRes res = null;
            if (requestBuilder != null) {
                DriverOrderRouteReq req = requestBuilder.build();
                if (req != null) {
                    try {
                        byte[] bytes = MapNetUtils.doPost2(DidiSCTXUrls.DidiDriverRouteRequestUrl, req.toByteArray());
                        Wire wire = new Wire();
                        res = wire.parseFrom(bytes, DriverOrderRouteRes.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return res;
        }

        protected void onProgressUpdate(Integer... progress) {
        }

        protected void onPostExecute(DriverOrderRouteRes response) {
            // Runs on the UI thread, so the map objects and route lists can be replaced here.
            applyRouteResult(response);
        }

        protected void onPreExecute() {
            super.onPreExecute();
        }

        private void applyRouteResult(DriverOrderRouteRes response) {
            NaviRoute naviRoute = new NaviRoute(response);
            List<LatLng> points = naviRoute.getRoutePoints();

            // When the decoded route has no points, the previous route, polyline and marker stay
            // as they were and searchRouteCallback is not told.
            if (routePoints != null && points != null && points.size() > 0) {
                routePoints.clear();
                routePoints.addAll(points);
                routeDisplayPoints.clear();
               
                routeDisplayPoints.addAll(points);

                if (searchRouteCallback != null) {
                    // The callback fires only for a non-empty route, with an empty message.
                    searchRouteCallback.onFinishToSearch(naviRoute, "");
                }
                if (routePoints != null) {
                    PolylineOptions options = new PolylineOptions()
                            .color(0xFF00FF00)
                            .width(23)
                            .clickable(false)
                            .addAll(routeDisplayPoints);
                    // The old polyline is removed so that reroutes do not stack lines on the map.
                    if (routePolyline != null) {
                        routePolyline.remove();
                    }
                    routePolyline = googleMap.addPolyline(options);
                    // A car marker is created only once setLocationMarkerBitmap has supplied an
                    // icon. It is centred on the first route point and drawn flat, so its rotation
                    // follows the map.
                    if (locationMarkerBitmap != null
                            && googleMap != null
                            && routePoints.size() > 0 && routePoints.get(0) != null) {
                        carMarkerOptions = new MarkerOptions().position(routePoints.get(0))
                                .anchor(.5f, .5f).flat(true).icon(locationMarkerBitmap);
                        if (carMarker != null) {
                            carMarker.remove();
                        }
                        carMarker = googleMap.addMarker(carMarkerOptions);
                    }
                    zoomToNaviRoute(routePoints);
                    if (carAnimator != null) {
                        // start2 does nothing while running, so the animator is stopped first;
                        // start2 can then reset it to segment 0 of the new route.
                        if (carAnimator.running) {
                            carAnimator.stop2();
                        }
                        carAnimator.start2();
                    }

                }
            }
        }

    }


    public MarkerOptions getCarMarkerOptions() {
        return carMarkerOptions;
    }

    /**
     * A null start or destination leaves that field of the builder as before. Coordinates are
     * narrowed to float and speed and direction are truncated to int. Accuracy is scaled by 100
     * before truncation, so 12.345 becomes 1234.
     */
    public synchronized void setStartDestinationPosition(GpsLocation startLocation, LatLng dis) {
        if (requestBuilder != null) {
            if (startLocation != null) {
                requestBuilder.startPoint(new DoublePoint.Builder()
                        .lat((float) startLocation.latitude)
                        .lng((float) startLocation.longitude).build())
                        .startPointSpeed((int) startLocation.velocity)
                        .startPointDirection((int) startLocation.direction)
                        .startPointAccuracy((int) (startLocation.accuracy * 100.0));
            }
            if (dis != null) {
                destinationPoint = dis;
                requestBuilder.endPoint(new DoublePoint.Builder().lat((float) dis.latitude).lng((float) dis.longitude)
                        .build());
            }
        }
    }

    public boolean isSctxStarted() {
        return sctxStarted;
    }

    /**
     * Sets the order fields, fills the common fields, tells the callback that a search began, then
     * starts a new fetch task. Earlier tasks are not cancelled, so each reply that arrives
     * replaces the route again.
     */
    public void start(String orderId, int bizType, int orderStage) {
        if (requestBuilder != null) {
            requestBuilder.orderId(orderId)
                    .bizType(bizType)
                    .orderStage(orderStage);
            fillRequestFields();
            sctxStarted = true;
            if (searchRouteCallback != null) {
                searchRouteCallback.onBeginToSearch();
            }
            new RouteFetchTask().execute(new URL[]{});
        }
    }

    /**
     * Refetches with the builder as it stands. fillRequestFields and onBeginToSearch are skipped,
     * so the timestamp and identity fields stay from the last start(orderId, ...).
     */
    public void start() {
        if (requestBuilder != null) {
            sctxStarted = true;
            new RouteFetchTask().execute(new URL[]{});
        }

    }

    private void fillRequestFields() {
        if (requestBuilder != null) {
            byte[] confEmptyData = new byte[1];
            requestBuilder.eventType(0).timestamp(System.currentTimeMillis())
                    .imei("")
                    .routeEngineReqPack(ByteString.of(confEmptyData))
                    .version("4")
                    .sdkmaptype("google")
                    .didiVersion((clientVersion == null ? "" : clientVersion));
            // Driver identity is sent only if setDriverProperty was called before start(orderId,
            // ...); the same holds for setDriverConfig below.
            if (driverProperty != null) {
                requestBuilder.ticket(driverProperty.driverTicket)
                        .phoneNum(driverProperty.driverPhoneNumber)
                        .driverId(driverProperty.driverId)
                        .traverId(driverProperty.traverId);
            }
            if (driverConfig != null) {
                requestBuilder.config(driverConfig);
            }
        }
    }

    /**
     * The polyline, marker and animator are stopped, but the fields keep their references and
     * routePoints is kept. onLocationChanged therefore still sees a non-null carMarker.
     */
    public void stop() {
        if (routePolyline != null) {
            routePolyline.remove();
        }
        sctxStarted = false;
        if (carMarker != null) {
            carMarker.remove();
        }
        if (carAnimator != null) {
            carAnimator.stop2();
        }
    }

    public void setSearchRouteCallbck(ISearchRouteCallback searchRouteCallbck) {
        this.searchRouteCallback = searchRouteCallbck;
    }

    public Marker getCarMarker() {
        return carMarker == null ? null : carMarker;
    }

    public void onLocationChanged(GpsLocation location, int mapStatus, String bearing) {
        if (carMarker != null && location != null) {
            LatLng latLng = new LatLng(location.latitude, location.longitude);
            if (carAnimator != null) {
                // Backward search with 50 m tolerance; a -1 result (no nearby segment) leaves the
                // animator's target where it was.
                carAnimator.setTargetIndex(findNearbyRouteIndex(latLng, routePoints, false, 50));
            }
            if (routePoints != null && routePoints.size() > 0) {
                // Uses a rhumb-line test (geodesic false) with the same 50 m tolerance as the
                // index search.
                if (PolyUtil.isLocationOnPath(latLng, routePoints, false, 50)) {
                    offRouteCount = 0;
                } else {
                	//如果连续偏航2次，就发请求
                    if (offRouteCount == 1) {
                        stop();
                        // The current fix becomes the new start and the stored destination is sent
                        // again; start() reuses the order fields already in the builder.
                        setStartDestinationPosition(location, destinationPoint);
                        start();
                        offRouteCount = 0;
                    }
                    offRouteCount++;
                }
            }
            locationUpdateCount++;
            // The route is re-fitted on the fix where the count reaches the configured value. The
            // zoomer's reset to 0 then makes this repeat every that many fixes.
            if (locationUpdateCount == DidiSCTXConfig.ZOOM_AMIN_START_DELAY_AFTERGESTURE) {
                zoomToNaviRoute(routePoints);
            }

        }
    }

    public void setDriverConfig(boolean autoStartNavi, DriverNavType naviType) {
        if (driverConfig != null) {
            driverConfig = null;
        }
        // A null naviType is sent as an empty engine name; the config only reaches a request
        // through the next fillRequestFields.
        driverConfig = new DriverConfig.Builder().autoStartNavi(autoStartNavi)
                .defaultNaviEngine(naviType == null ? "" : naviType.toString()).build();
    }

    public void setDriverProperty(DriverProperty driverProperty) {
        this.driverProperty = driverProperty;
    }

    public void setMarkerOvelayVisible(boolean visible) {
        if (carMarker != null) {
            carMarker.setVisible(visible);
        }
    }

    public void setClientVersion(String clientVersion) {
        this.clientVersion = clientVersion;
    }

    @Override
    public void calculateRoute(IOrderRouteReqModel orderRouteReqModel,
                               IOrderRouteCallback searchRouteCallback) {
        // instanceof already rules out null. Any other model type is answered at once with a
        // failure message and no route.
        if (orderRouteReqModel != null && orderRouteReqModel instanceof DriverOrderRouteReq) {
            DriverOrderRouteReq driverReq = (DriverOrderRouteReq) orderRouteReqModel;
            OrderRouteCalculator calculator = new OrderRouteCalculator(true, searchRouteCallback);
            calculator.execute(new byte[][]{driverReq.toByteArray()});
        } else if (searchRouteCallback != null) {
            searchRouteCallback.onFinishToSearch(null, "请求参数为空或非法");
        }
    }

    public void setLocationMarkerBitmap(BitmapDescriptor locationMarkerBitmap) {
        this.locationMarkerBitmap = locationMarkerBitmap;
    }

    /**
     * Runs on the main handler about every 16 ms, moving the marker from segmentStart to
     * segmentEnd over durationMillis. At t ≥ 1 it advances segmentIndex, but only while
     * segmentIndex < targetIndex. Otherwise it polls once a second for a newer target.
     */
    private class CarAnimator implements Runnable {

        private final Interpolator interpolator = new LinearInterpolator();
        /**
         * Set again on every frame: 3000 ms per segment, or 1500 ms when the car is three or more
         * segments behind the target.
         */
        private int durationMillis = 3000; // 变速
        private long startTime = SystemClock.uptimeMillis();
        private int lastIndex = 0;

        private int segmentIndex = 0;

        private LatLng segmentEnd = null;
        private LatLng segmentStart = null;

        private boolean running = false;

        private int targetIndex = 0;
        private int lastTargetIndex = 0;


		/**
		 * With ni = segmentIndex + 1, this returns point ni while ni ≤ targetIndex, and the
		 * current point when ni has passed the target. For example, segment 2 with target 5 gives
		 * point 3, and segment 2 with target 2 gives point 2. It returns null past the end of the
		 * route.
		 */
		private LatLng getEndPoint() {
		
			int ni = segmentIndex +1;
			if (routePoints != null && ni<routePoints.size()) {
                if (segmentIndex == 0 && targetIndex == 0) { // 反路
                    return routePoints.get(0);
                }
                if (ni <  targetIndex || ni ==  targetIndex ) {
                    return routePoints.get(ni);
                } else if(ni > targetIndex){ // 有超过两段的
                	return routePoints.get(segmentIndex);//不能返回null
                }
            }
            return null;
		}
		
		/**
		 * Returns the point at segmentIndex when it is below the target, or equal to a non-zero
		 * target. When both are 0 it returns the first point. It returns null when segmentIndex is
		 * past the target or the route, which sends run into its waiting branch.
		 */
		private LatLng getStartPoint() {
			if (routePoints != null && segmentIndex<routePoints.size()) {
			
                if (segmentIndex == 0 && targetIndex == 0) { // 反路
                    return routePoints.get(0);
                }
                if (segmentIndex <  targetIndex) {
                    return routePoints.get(segmentIndex);
                } else if(segmentIndex != 0 && segmentIndex ==  targetIndex){
                	return routePoints.get(segmentIndex);
                }
            }
			return null;
		}


        /**
         * The target only moves forward. A new index at or below the last one, including -1 for no
         * match, keeps the previous target. For example, with the last target at 4, an input of 7
         * gives 7 and an input of 3 gives 4.
         */
        public void setTargetIndex(int lastIndex) {
            if (lastIndex <= this.lastTargetIndex) {
                this.targetIndex = this.lastTargetIndex;
            } else if (this.lastTargetIndex == 0 && this.lastTargetIndex == -1 || (lastIndex != 0 && lastIndex != -1)) {
                this.targetIndex = lastIndex;
            } else {
                this.targetIndex = this.lastTargetIndex;
            }
            this.lastTargetIndex = this.targetIndex;
        }

        @Override
        public void run() {
            long elapsed = SystemClock.uptimeMillis() - startTime;

            // Example: target 7 and segment 3 are 4 apart, which is at least 3, so the segment
            // plays in 1500 ms.
            if (targetIndex - segmentIndex >= 3) {
                durationMillis = 1500;
            } else {
                durationMillis = 3000;
            }

            double t = interpolator.getInterpolation((float) elapsed / durationMillis);

            // The marker moves only when both ends are known and the car is behind the target.
            if (segmentStart != null && segmentEnd != null && segmentIndex < targetIndex) {
                LatLng slatLng = new LatLng(segmentStart.latitude, segmentStart.longitude);
                LatLng elatLng = new LatLng(segmentEnd.latitude, segmentEnd.longitude);
                LatLng p = SphericalUtil.interpolate(slatLng, elatLng, t);
                // routeDisplayPoints must not be empty here. Its head is swapped for the car's
                // position, so the line starts at the car.
                routeDisplayPoints.remove(0);
                routeDisplayPoints.add(0, p);
                if (routePolyline != null && routeDisplayPoints.size() >0) {
                    routePolyline.setPoints( routeDisplayPoints);
                }
                // The marker is pointed along the direction from the segment start to the new
                // position.
                float angle = GoogleMapUtils.bearingBetweenLatLngs(segmentStart, p);
                Log.e("DidiSCTX", "" + angle);
                carMarker.setPosition(p);
                carMarker.setRotation(angle - 45);
                if (t < 1.0) {
                    handler.postDelayed(this, 16);
                } else {
                    // At least two points remain. The interpolated head is dropped, so the next
                    // frame overwrites the new segment's start point with the car's position.
                    if (segmentIndex < routePoints.size() - 2) {
                        segmentIndex++;
                        segmentEnd = this.getEndPoint();
                        segmentStart = this.getStartPoint();
                        startTime = SystemClock.uptimeMillis();
                        routeDisplayPoints.remove(0);
                        handler.postDelayed(this, 16);
                    } else {
                        // The final segment is done: the remaining line is removed and the
                        // animation stops.
                        segmentIndex++;
                        routePolyline.remove();
                        stop2();
                    }

                }
            } else {
            	// While waiting, both ends are recomputed from the latest target and checked again
            	// in one second.
            	segmentStart  = this.getStartPoint();
            	segmentEnd = this.getEndPoint();
                handler.postDelayed(this, 1000);
            }

        }

        /**
         * Rewinds to the first segment for a new route. targetIndex itself is not reset here, so
         * it is recomputed from lastTargetIndex on the next fix.
         */
        public void reset() {
            startTime = SystemClock.uptimeMillis();
            lastIndex = 0;
            lastTargetIndex = 0;
            segmentIndex = 0;
            segmentEnd = this.getEndPoint();
            segmentStart = this.getStartPoint();

        }

        /**
         * Cancels any pending frame or poll, so no further marker updates follow.
         */
        public void stop2() {
            running = false;
            handler.removeCallbacks(this);
        }

        /**
         * Does nothing while running, so repeated calls do not post duplicate frame loops.
         */
        public void start2() {
            if (!running) {
                reset();
                running = true;
                handler.post(this);
            }

        }
    }
}
