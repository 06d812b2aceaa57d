/*
 * Adapts the common navigation interface to a Google Maps backend, implementing only route search
 * and route drawing. A search goes one of two ways. Order-route searches are built into driver or
 * passenger protocol requests and sent through a freshly created route object. Plain searches go
 * through the passenger planner bound to the GoogleMap taken from the map view's tag. Either way
 * the backend result becomes a list of at most one NaviRoute for the caller's callback, and
 * addRoute adds drawing on top: it numbers each request, draws only the newest result, replaces
 * the previous line and skips ids already passed to removeRoute.
 */
package com.didi.common.navigation.adapter.googleadapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Keep;
import android.text.TextUtils;
import android.util.SparseArray;
import android.util.TypedValue;

import com.didi.common.map.Map;
import com.didi.common.map.adapter.googlemapadapter.CustomView.GoogleMapViewWrapper;
import com.didi.common.map.adapter.googlemapadapter.converter.Converter;
import com.didi.common.map.model.BitmapDescriptor;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Line;
import com.didi.common.map.model.LineOptions;
import com.didi.common.navigation.DidiNavigation;
import com.didi.common.navigation.callback.NavLogger;
import com.didi.common.navigation.callback.navi.IDayNightModeChangeCallback;
import com.didi.common.navigation.callback.navi.IDynamicRouteListener;
import com.didi.common.navigation.callback.navi.ILocationChangedListener;
import com.didi.common.navigation.callback.navi.INavigationCallback;
import com.didi.common.navigation.callback.navi.IOverSpeedListener;
import com.didi.common.navigation.callback.navi.ISearchOffRouteCallback;
import com.didi.common.navigation.callback.navi.ISearchRouteCallback;
import com.didi.common.navigation.callback.navi.ITtsListener;
import com.didi.common.navigation.data.DidiConfig;
import com.didi.common.navigation.data.DriverOrderRouteReqParam;
import com.didi.common.navigation.data.DriverProperty;
import com.didi.common.navigation.data.GpsLocation;
import com.didi.common.navigation.data.NaviDayNightTypeEnum;
import com.didi.common.navigation.data.NaviMapTypeEnum;
import com.didi.common.navigation.data.NaviRoute;
import com.didi.common.navigation.data.NaviTypeEnum;
import com.didi.common.navigation.data.Order;
import com.didi.common.navigation.data.PassengerOrderRouteReqParam;
import com.didi.common.navigation.data.SameRouteProxy;
import com.didi.common.navigation.data.StatisticalInfo;
import com.didi.common.navigation.internal.navi.INavigationDelegate;
import com.didi.map.google.DidiPassengerNavigationer;
import com.didi.map.google.DidiSCTXRouteDriver;
import com.didi.map.google.DidiSCTXRoutePassenger;
import com.didi.map.google.IOrderRouteBiz;
import com.didi.map.google.IOrderRouteCallback;
import com.didi.map.google.IOrderRouteReqModel;
import com.didi.map.google.IRoutePlanCallback;
import com.didi.map.google.model.OrderRouteRes;
import com.didi.map.google.model.RoutePlanWrapper;
import com.didi.map.google.proto.DoublePoint;
import com.didi.map.google.proto.DriverOrderRouteReq;
import com.didi.map.google.proto.PassengerOrderRouteReq;
import com.didi.sdk.log.Logger;
import com.google.android.gms.maps.GoogleMap;

import java.util.ArrayList;
import java.util.List;

import okio.ByteString;

@Keep
public class GoogleNavigation extends INavigationDelegate {

    /**
     * Replaced by a new driver or passenger route object on each order-route search, so only the
     * most recently created one is referenced here.
     */
    private IOrderRouteBiz orderRouteBiz;

    /**
     * Request counter for addRoute: starts at 0, so the first id handed out is 1, and it is
     * incremented before each request. Callbacks compare their own id against it to drop results
     * that are no longer the newest.
     */
    private int mRouteId;
    private Map mMap;
    /**
     * Pulled from the map view's tag in the constructor and passed to every route object and the
     * passenger planner this class creates.
     */
    private GoogleMap googleMap;
    /**
     * Handles plain route searches, that is, those whose options are not flagged as order-route
     * searches.
     */
    private DidiPassengerNavigationer mPassengerNavigationer;

    /**
     * Maps an addRoute request id to the line drawn for it; created lazily when the first accepted
     * result is drawn.
     */
    private SparseArray<Line> mLines;
    /**
     * Ids passed to removeRoute. Entries are only ever appended, so once an id is listed a late
     * result for it is never drawn.
     */
    private ArrayList<Integer> mRemoveLineIds;
    /**
     * Line drawn for the newest accepted result, removed from the map when the next accepted
     * result arrives; null when that result drew nothing.
     */
    private Line curLine;

    /**
     * The map's view must be a GoogleMapViewWrapper whose tag holds the GoogleMap, otherwise the
     * casts throw ClassCastException. mContext is the inherited field later used for route objects
     * and line-width conversion.
     */
    public GoogleNavigation(Context context, Map map) {
        mContext = context;
        mMap = map;
        GoogleMapViewWrapper mapViewWrapper = (GoogleMapViewWrapper) mMap.getView();
        googleMap = (GoogleMap) mapViewWrapper.getTag();
        mPassengerNavigationer = new DidiPassengerNavigationer(context);
        mPassengerNavigationer.setMapView(googleMap);
    }

    /**
     * Returns false without searching when options, start or destination is null, or when an
     * order-route search lacks the parameters for its role. Otherwise the request is dispatched
     * and true is returned at once, with results arriving later through callback.
     */
    @Override
    public boolean calculateRoute(DidiNavigation.RouteSearchOptions options, final ISearchRouteCallback callback) {
        if (options == null || options.start == null || options.destination == null) {
            return false;
        }

        // Order-route search: the role flag chooses both the request message type and the route
        // object that sends it.
        if (options.isSctx) {
            IOrderRouteReqModel reqModel = null;
            if (options.isDriverReq) {
                if (options.driverReqParam == null) {
                    return false;
                }
                reqModel = buildReqModel(options);
                // A new route object is created on every call and stored in orderRouteBiz,
                // replacing the previous one.
                orderRouteBiz = new DidiSCTXRouteDriver(mContext, googleMap);
            } else {
                if (options.passengerReqParam == null) {
                    return false;
                }
                reqModel = buildReqModel(options);
                orderRouteBiz = new DidiSCTXRoutePassenger(mContext, googleMap, options.phoneNumber);
            }
            if (reqModel != null) {
                // Translates the backend callback into the caller's: the list is empty when the
                // response or its point list is null, so the caller always receives a non-null
                // list and must check its size.
                IOrderRouteCallback cb = new IOrderRouteCallback() {
                    public void onBeginToSearch() {
                        if (callback != null) {
                            callback.onBeginToSearch();
                        }
                    }

                    public void onFinishToSearch(OrderRouteRes orderRouteRes, String bundleData) {
                        if (callback != null) {
                            ArrayList<NaviRoute> naviRoutes = new ArrayList<NaviRoute>();
                            if (orderRouteRes != null && orderRouteRes.getRoutePoints() != null) {
                                // The raw response is wrapped in a delegate so callers see it
                                // through the common NaviRoute type.
                                NaviRoute naviRoute = new NaviRoute(new OrderRouteDelegate(orderRouteRes));
                                naviRoutes.add(naviRoute);
                            }
                            callback.onFinishToSearch(naviRoutes, bundleData);
                        }
                    }

                };
                orderRouteBiz.calculateRoute(reqModel, cb);
                return true;
            }
        } else {
            // Plain search path; the same translation as above, but from the planner's wrapper
            // type.
            IRoutePlanCallback routePlanCallback = new IRoutePlanCallback() {
                @Override
                public void onBeginToSearch() {
                    if (callback != null) {
                        callback.onBeginToSearch();
                    }
                }

                @Override
                public void onFinishToSearch(RoutePlanWrapper wrapper, String bundleData) {
                    if (callback != null) {
                        ArrayList<NaviRoute> naviRoutes = new ArrayList<NaviRoute>();
                        if (wrapper != null && wrapper.getRoutePoints() != null) {
                            NaviRoute naviRoute = new NaviRoute(new RoutePlanDelegate(wrapper));
                            naviRoutes.add(naviRoute);
                        }
                        callback.onFinishToSearch(naviRoutes, bundleData);
                    }
                }
            };
            // Coordinates are converted to Google's LatLng type; token and phone number are passed
            // through unchanged.
            mPassengerNavigationer.calculateRoute(Converter.convertToGoogleLatLng(options.start),
                    Converter.convertToGoogleLatLng(options.destination), options.token,
                    options.phoneNumber, routePlanCallback);
            return true;
        }

        return false;
    }

    /**
     * Returns null when options, start or destination is null. A missing role parameter object is
     * replaced by a freshly constructed default, and an empty or null phone number becomes "" in
     * either message.
     */
    private IOrderRouteReqModel buildReqModel(DidiNavigation.RouteSearchOptions options) {
        if (options == null || options.start == null || options.destination == null) {
            return null;
        }
        // Coordinates are cast from double to float before being set on each point.
        DoublePoint startPoint = new DoublePoint.Builder().lat((float)options.start.latitude).lng((float)options.start.longitude).build();
        DoublePoint endPoint = new DoublePoint.Builder().lat((float)options.destination.latitude).lng((float)options.destination.longitude).build();
        if (options.isDriverReq) {
            DriverOrderRouteReqParam driverReqParam = options.driverReqParam;
            if (driverReqParam == null) {
                driverReqParam = new DriverOrderRouteReqParam();
            }
            // Driver request: identifiers and stage come from the driver parameters, the starting
            // speed, direction and accuracy are fixed at 0, and the token is set as the ticket
            // without an empty check.
            return new DriverOrderRouteReq.Builder()
                    .bizType(driverReqParam.getBizType())
                    .driverId(driverReqParam.getDriverId())
                    .eventType(driverReqParam.getEventType())
                    .orderId(driverReqParam.getOrderId())
                    .orderStage(driverReqParam.getOrderStage())
                    .timestamp(driverReqParam.getTimestamp())
                    .phoneNum(TextUtils.isEmpty(options.phoneNumber) ? "" : options.phoneNumber)
                    .startPoint(startPoint)
                    .startPointSpeed(0)
                    .startPointDirection(0)
                    .startPointAccuracy(0)
                    .imei("")
                    .endPoint(endPoint)
                    .routeEngineReqPack(ByteString.decodeBase64(""))
                    .ticket(options.token)
                    .version("")
                    .build();
        } else {
            PassengerOrderRouteReqParam passengerReqParam = options.passengerReqParam;
            if (passengerReqParam == null) {
                passengerReqParam = new PassengerOrderRouteReqParam();
            }
            // Passenger request: start is sent as the pickup end point and destination as the
            // order end point. The timestamp is taken at build time, and driver id and current
            // route id are fixed at 0.
            return new PassengerOrderRouteReq.Builder()
                    .orderId(passengerReqParam.getOrderId())
                    .bizType(passengerReqParam.getBizType())
                    .orderStage(passengerReqParam.getOrderStage())
                    .pickupEndPoint(startPoint)
                    .orderEndPoint(endPoint)
                    .isNeedTraj(false)
                    .version("")
                    .token(TextUtils.isEmpty(options.token) ? "" : options.token)
                    .phoneNum(TextUtils.isEmpty(options.phoneNumber) ? "" : options.phoneNumber)
                    .driverId(0L)
                    .curRouteId(0L)
                    .imei("")
                    .timestamp(System.currentTimeMillis())
                    .build();
        }
    }

    /**
     * Same contract and two paths as calculateRoute, but reads the endpoints from the from and to
     * fields of the extra-search options.
     */
    @Override
    public boolean startExtraRouteSearch(DidiNavigation.ExtraRouteSearchOptions options,
            final ISearchRouteCallback callback) {
        if (options == null || options.from == null || options.to == null) {
            return false;
        }
        if (options.isSctx) {
            IOrderRouteReqModel reqModel = null;
            if (options.isDriverReq) {
                if (options.driverReqParam == null) {
                    return false;
                }
                reqModel = buildReqModel(options);
                orderRouteBiz = new DidiSCTXRouteDriver(mContext, googleMap);
            } else {
                if (options.passengerReqParam == null) {
                    return false;
                }
                reqModel = buildReqModel(options);
                orderRouteBiz = new DidiSCTXRoutePassenger(mContext, googleMap, options.phoneNumber);
            }
            if (reqModel != null) {
                IOrderRouteCallback cb = new IOrderRouteCallback() {
                    public void onBeginToSearch() {
                        if (callback != null) {
                            callback.onBeginToSearch();
                        }
                    }

                    public void onFinishToSearch(OrderRouteRes orderRouteRes, String bundleData) {
                        if (callback != null) {
                            ArrayList<NaviRoute> naviRoutes = new ArrayList<NaviRoute>();
                            if (orderRouteRes != null && orderRouteRes.getRoutePoints() != null) {
                                NaviRoute naviRoute = new NaviRoute(new OrderRouteDelegate(orderRouteRes));
                                naviRoutes.add(naviRoute);
                            }
                            callback.onFinishToSearch(naviRoutes, bundleData);
                        }
                    }

                };
                orderRouteBiz.calculateRoute(reqModel, cb);
                return true;
            }
        } else {
            IRoutePlanCallback routePlanCallback = new IRoutePlanCallback() {
                @Override
                public void onBeginToSearch() {
                    if (callback != null) {
                        callback.onBeginToSearch();
                    }
                }

                @Override
                public void onFinishToSearch(RoutePlanWrapper wrapper, String bundleData) {
                    if (callback != null) {
                        ArrayList<NaviRoute> naviRoutes = new ArrayList<NaviRoute>();
                        if (wrapper != null && wrapper.getRoutePoints() != null) {
                            NaviRoute naviRoute = new NaviRoute(new RoutePlanDelegate(wrapper));
                            naviRoutes.add(naviRoute);
                        }
                        callback.onFinishToSearch(naviRoutes, bundleData);
                    }
                }
            };
            mPassengerNavigationer.calculateRoute(Converter.convertToGoogleLatLng(options.from),
                    Converter.convertToGoogleLatLng(options.to), options.token,
                    options.phoneNumber, routePlanCallback);
            return true;
        }

        return false;
    }

    /**
     * Mirror of the overload above for extra-search options, with from and to used as the start
     * and end points.
     */
    private IOrderRouteReqModel buildReqModel(DidiNavigation.ExtraRouteSearchOptions options) {
        if (options == null || options.from == null || options.to == null) {
            return null;
        }
        DoublePoint startPoint = new DoublePoint.Builder().lat((float)options.from.latitude).lng((float)options.from.longitude).build();
        DoublePoint endPoint = new DoublePoint.Builder().lat((float)options.to.latitude).lng((float)options.to.longitude).build();
        if (options.isDriverReq) {
            DriverOrderRouteReqParam driverReqParam = options.driverReqParam;
            if (driverReqParam == null) {
                driverReqParam = new DriverOrderRouteReqParam();
            }
            return new DriverOrderRouteReq.Builder()
                    .bizType(driverReqParam.getBizType())
                    .driverId(driverReqParam.getDriverId())
                    .eventType(driverReqParam.getEventType())
                    .orderId(driverReqParam.getOrderId())
                    .orderStage(driverReqParam.getOrderStage())
                    .timestamp(driverReqParam.getTimestamp())
                    .phoneNum(TextUtils.isEmpty(options.phoneNumber) ? "" : options.phoneNumber)
                    .startPoint(startPoint)
                    .startPointSpeed(0)
                    .startPointDirection(0)
                    .startPointAccuracy(0)
                    .imei("")
                    .endPoint(endPoint)
                    .routeEngineReqPack(ByteString.decodeBase64(""))
                    .ticket(options.token)
                    .version("")
                    .build();
        } else {
            PassengerOrderRouteReqParam passengerReqParam = options.passengerReqParam;
            if (passengerReqParam == null) {
                passengerReqParam = new PassengerOrderRouteReqParam();
            }
            return new PassengerOrderRouteReq.Builder()
                    .orderId(passengerReqParam.getOrderId())
                    .bizType(passengerReqParam.getBizType())
                    .orderStage(passengerReqParam.getOrderStage())
                    .pickupEndPoint(startPoint)
                    .orderEndPoint(endPoint)
                    .isNeedTraj(false)
                    .version("")
                    .token(TextUtils.isEmpty(options.token) ? "" : options.token)
                    .phoneNum(TextUtils.isEmpty(options.phoneNumber) ? "" : options.phoneNumber)
                    .driverId(0L)
                    .curRouteId(0L)
                    .imei("")
                    .timestamp(System.currentTimeMillis())
                    .build();
        }
    }

    /**
     * Returns -1 for invalid input, otherwise the new request id, before any drawing happens.
     * Example: calls A and B get ids 1 and 2; if A's result arrives after B was issued, 1 differs
     * from mRouteId 2, so A's result is neither drawn nor forwarded to the options callback.
     */
    @Override
    public int addRoute(final DidiNavigation.RouteSearchOptions routeSearchOptions) {
        if (routeSearchOptions == null || routeSearchOptions.start == null || routeSearchOptions.destination == null) {
            return -1;
        }

        GpsLocation startGpsLocation = new GpsLocation();
        startGpsLocation.latitude = routeSearchOptions.start.latitude;
        startGpsLocation.longitude = routeSearchOptions.start.longitude;
        startGpsLocation.direction = routeSearchOptions.direction;

        // Incremented before the id is captured, so each call gets an id one above the previous
        // call's.
        mRouteId++;
        final int requestId = mRouteId;
        Logger.d("xy map call addRoute -  routeId: " + requestId);

        ISearchRouteCallback cb = new ISearchRouteCallback() {
            @Override
            public void onBeginToSearch() {

            }

            @Override
            public void onFinishToSearch(ArrayList<NaviRoute> routes, String bundleData) {
                final Line line;
                // Drops any result whose id is no longer the latest, regardless of arrival order.
                if (requestId != mRouteId) {
                    Logger.d("xy map call onFinishToSearch -  routeId: " + requestId + ", not the latest request, ignore");
                    return;
                } else {
                    Logger.d("xy map call onFinishToSearch -  routeId: " + requestId + ", is the latest request");
                }

                // A line needs at least two points; empty or single-point results are dropped
                // silently and the options callback is not invoked.
                if (routes == null || routes.size() == 0 || routes.get(0) == null || routes.get(0).getRoutePoints() == null
                        || routes.get(0).getRoutePoints().size() <= 1) {
                    return;
                }

                List<LatLng> lines = routes.get(0).getRoutePoints();

                // Width fallback: 6 px without a context, otherwise 3 dp converted to pixels, e.g.
                // 6 px at density 2.0 or 9 px at 3.0.
                float lineWidth = 6;
                if (mContext != null) {
                    lineWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 3f,
                            mContext.getResources().getDisplayMetrics());
                }
                LineOptions lineOptions = new LineOptions();
                // Any non-zero int is taken as an ARGB colour, negative ones included. 0 falls back
                // to the default colour.
                if (routeSearchOptions.lineColor != 0) {
                    lineOptions.color(routeSearchOptions.lineColor);
                } else {
                    lineOptions.color(Color.parseColor("#262B2E"));
                }

                // A positive width from the options wins; zero or negative uses the fallback
                // computed above.
                if (routeSearchOptions.lineWidth > 0) {
                    lineOptions.width(routeSearchOptions.lineWidth);
                } else {
                    lineOptions.width(lineWidth);
                }
                // The loop counts every element, valid or not, so endPoint is set only when the
                // list's last element is itself valid.
                LatLng endPoint = null;
                int i = 0;
                for (LatLng point : lines) {
                    i++;
                    // Points that are null or have a latitude or longitude of exactly 0 are left
                    // out of the line.
                    if (point != null && point.latitude != 0 && point.longitude != 0 ) {
                        if (i == lines.size()) {
                            endPoint = point;
                        }
                        lineOptions.add(point);
                    }
                }
                // Appends the requested destination when the last route point differs from it by
                // exact comparison. Example: last point (1.0, 2.0) with destination (1.0, 2.5)
                // adds the destination; if the last element was skipped, endPoint stays null and
                // nothing is added.
                if (endPoint != null && (endPoint.latitude != routeSearchOptions.destination.latitude ||
                        endPoint.longitude != routeSearchOptions.destination.longitude)) {
                    lineOptions.add(routeSearchOptions.destination);
                }
                if (mMap != null) {
                    // The previous line is removed only while it is still tracked in mLines, so a
                    // line already taken off by removeRoute is not removed again. A non-null
                    // curLine implies mLines was already created.
                    if (curLine != null && mLines.indexOfValue(curLine) != -1) {
                        mMap.remove(curLine);
                        Logger.d("xy map call onFinishToSearch -  routeId: " + requestId + ", remove old line");
                    }
                    if (mLines == null) {
                        mLines = new SparseArray<Line>();
                    }
                    // Skips drawing when removeRoute was called for this id before its result
                    // arrived, e.g. removeRoute(3) followed by the result for request 3.
                    if (mRemoveLineIds == null || !mRemoveLineIds.contains(requestId)) {
                        Logger.d("xy map call onFinishToSearch -  routeId: " + requestId + ", addLine");
                        // Every route line shares the "tag_route_plan" tag; lookup and removal
                        // here go through the returned Line, not the tag.
                        line = mMap.addLine("tag_route_plan", lineOptions);
                        mLines.put(requestId, line);
                    } else {
                        line = null;
                    }
                } else {
                    line = null;
                }
                // Set even when nothing was drawn, so the next accepted result has no old line to
                // remove.
                curLine = line;
                // Forwarded for the newest result with at least two points, even when no line was
                // drawn because the id was removed or the map is null.
                if (routeSearchOptions.callback != null) {
                    routeSearchOptions.callback.onFinishToSearch(routes, bundleData);
                }
            }
        };
        // Both calls are to empty methods in this class and change nothing here.
        setAutoChooseNaviRoute(false);
        setNavOverlayVisible(false);
        // The boolean result is ignored: when the search is rejected, the id is still returned but
        // no callback or line ever follows for it.
        calculateRoute(routeSearchOptions, cb);
        return requestId;
    }

    /**
     * Records the id first so that a result still on its way is not drawn. The drawn line, if any,
     * is then taken off the map and out of mLines. Unknown ids are harmless, and repeated calls
     * append duplicates.
     */
    @Override
    public void removeRoute(int routeId) {
        if (mRemoveLineIds == null) {
            mRemoveLineIds = new ArrayList<Integer>();
        }
        mRemoveLineIds.add(routeId);
        Logger.d("xy map call removeRoute -  routeId: " + routeId);
        if (mMap != null && mLines != null && mLines.get(routeId) != null) {
            Logger.d("xy map call removeRoute -  routeId: " + routeId + ", remove success");
            Line line = mLines.get(routeId);
            mMap.remove(line);
            mLines.remove(routeId);
        }
    }

    /**
     * Ignored; addRoute and the search methods read their endpoints from the options objects
     * instead.
     */
    @Override
    public void setStartPosition(LatLng start) {

    }

    @Override
    public void setDestinationPosition(LatLng last) {

    }

    /**
     * The callback is not stored, so this class never calls it.
     */
    public void setNaviCallback(INavigationCallback callback) {

    }

    public void setSearchOffRouteCallback(ISearchOffRouteCallback callback) {

    }

    @Override
    public void setDynamicRouteListener(IDynamicRouteListener listener) {

    }

    @Override
    public void choseDaynamicRoute() {

    }

    @Override
    public void setExtraStatisticalInfo(StatisticalInfo info) {

    }

    @Override
    public void setOverSpeedListener(IOverSpeedListener l) {

    }

    @Override
    public void setTtsListener(ITtsListener listener) {

    }

    /**
     * Reports that simulation could not be started; no state changes.
     */
    @Override
    public boolean simulateNavi() {
        return false;
    }

    @Override
    public void stopNavi() {

    }

    @Override
    public void stopSimulateNavi() {

    }

    /**
     * Always returns false; guidance is not started by this class.
     */
    @Override
    public boolean startNavi() {
        return false;
    }

    @Override
    public void setNaviRoute(NaviRoute route) {

    }

    /**
     * Empty, which is why the call from addRoute has no effect.
     */
    @Override
    public void setNavOverlayVisible(boolean visible) {

    }

    @Override
    public void setMarkerOvelayVisible(boolean visible) {

    }

    @Override
    public void setUseDefaultRes(boolean use) {

    }

    @Override
    public void setNaviBarHighAndBom(int hight, int bottomSpace) {

    }

    @Override
    public void setNavigationLineMargin(int left_padding, int top_padding, int right_padding, int bottom_padding) {

    }

    @Override
    public void setNavigationLineWidth(int routeWidth) {

    }

    @Override
    public void setCarMarkerBitmap(BitmapDescriptor bmpCar) {

    }

    @Override
    public void setVehicle(String guidePoint) {

    }

    @Override
    public void setConfig(DidiConfig config) {

    }

    /**
     * Location updates are accepted and discarded; drawn routes are not adjusted.
     */
    public void onLocationChanged(GpsLocation gpsLocation, int type, String response) {

    }

    public void onStatusUpdate(String provider, int status, String extras) {

    }

    @Override
    public void animateToCarPosition() {

    }

    /**
     * Always null, so callers must handle a missing car position.
     */
    @Override
    public LatLng getCarPosition() {
        return null;
    }

    @Override
    public boolean isNowNightMode() {
        return false;
    }

    @Override
    public void set3D(boolean enable) {

    }

    @Override
    public void setDayNightModeChangeCallback(IDayNightModeChangeCallback dayNightModeChangeCallback) {

    }

    @Override
    public void setDayNightMode(NaviDayNightTypeEnum r) {

    }

    @Override
    public void setNaviFixingProportion(float x, float y) {

    }

    @Override
    public void setNaviFixingProportion2D(float x, float y) {

    }

    @Override
    public void setGetLatestLocationListener(ILocationChangedListener l) {

    }

    @Override
    public void setCrossingEnlargePictureEnable(boolean enable) {

    }

    @Override
    public void setElectriEyesPictureEnable(boolean enable) {

    }

    /**
     * Performs no cleanup; drawn lines leave the map only through removeRoute or replacement by a
     * later accepted result.
     */
    @Override
    public void onDestroy() {

    }

    public void setNaviRouteType(int type) {

    }

    /**
     * Always null; found routes reach callers only through search callbacks.
     */
    @Override
    public NaviRoute getCurrentRoute() {
        return null;
    }

    @Override
    public void chooseOldRoute() {

    }

    @Override
    public void chooseNewRoute() {

    }

    /**
     * Empty, so the call from addRoute has no effect.
     */
    @Override
    public void setAutoChooseNaviRoute(boolean autoChooseNaviRoute) {

    }

    /**
     * Returns 0 for every index.
     */
    @Override
    public int getRemainTime(int index) {
        return 0;
    }

    @Override
    public int getRemainDistance(int index) {
        return 0;
    }

    @Override
    public void setNavigationOverlayEnable(boolean enable) {

    }

    @Override
    public void setDynamicRouteState(boolean enable) {

    }

    @Override
    public void setOffRouteEnable(boolean enable) {

    }

    @Override
    public void setNavLogger(NavLogger navLogger) {

    }

    @Override
    public void setZoomToRouteAnimEnable(boolean enabled) {

    }

    @Override
    public void setNaviType(NaviTypeEnum naviType) {

    }

    @Override
    public void setIsPassNavi(boolean isPassNavi) {

    }

    @Override
    public void setWayPoints(List<LatLng> wayPoints) {

    }

    @Override
    public void showNaviOverlay(boolean showNaviOverLay) {
    }

    @Override
    public void setIsShowNaviLane(boolean isShowNaviLane) {

    }

    @Override
    public void setIsShowCamera(boolean isShowCamera) {

    }

    @Override
    public void setNaviMapType(NaviMapTypeEnum naviMapType) {

    }

    /**
     * Cancels nothing: pending searches still reach their callbacks, and the request-id check in
     * addRoute is the only filter on late results.
     */
    @Override
    public void stopCalcuteRouteTask() {

    }

    @Override
    public void setTraverId(boolean isNeedTraver, DriverProperty driverProperty,
            SameRouteProxy sameRouteProxy) {

    }

    @Override
    public void removeNavigationOverlay() {

    }

    @Override
    public void setDidiOrder(Order order) {

    }

    @Override
    public void setDidiDriverPhoneNumber(String phoneNumber) {

    }

    @Override
    public void setKeDaXunFei(boolean isOpen) {

    }

    @Override
    public void hideCarMarkerInfoWindow() {

    }

    @Override
    public void showCarMarkerInfoWindow(
            Map.MultiPositionInfoWindowAdapter multiPositionInfoWindowAdapter) {

    }

    @Override
    public void setBusUserPoints(List<LatLng> points) {

    }

    @Override
    public void setUserAttachPoints(List<GpsLocation> points) {

    }

    /**
     * Fixed at 0, like the other time and distance getters here.
     */
    @Override
    public int getNaviTime() {
        return 0;
    }

    @Override
    public int getRemainTime() {
        return 0;
    }

    @Override
    public int getNaviBarHight() {
        return 0;
    }

    /**
     * Always 0.
     */
    @Override
    public long getNaviDestinationId() {return 0;}

    /**
     * Reports the mode as not applied by returning false; nothing is stored.
     */
    @Override
    public boolean setPassPointNavMode(int mode) {
        return false;
    }

    @Override
    public void forcePassNext() {

    }

    @Override
    public void setCurrentPasspointIndex(int currentPasspointOrder) {

    }

    @Override
    public void setGuideLineOpen(boolean open) {

    }

    /**
     * The destination is ignored; no guide line is drawn.
     */
    @Override
    public void setGuidelineDest(LatLng guidelineDest) {

    }
}
