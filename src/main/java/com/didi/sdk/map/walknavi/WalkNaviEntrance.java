/*
 * Draws a walking line on the map toward a destination and redraws it on a timer from the device's
 * last known location. drawWalkLine first runs a ReverseEntrance check, which can refuse with a
 * public-place result. startRouteSearch then uses lineType to pick a DidiNavigation search, a
 * DidiWalkLineManager search, a straight dotted line, or no line. Search results go to
 * handleSearchResult, which draws a blue route line and a gray connector, reports the distance
 * through DrawWalkLineCallback, and posts drawLineRunnable to start the next round. The
 * lineRemoved flag is shared by every async step; once it is set, late results are dropped and no
 * new round is posted.
 */
package com.didi.sdk.map.walknavi;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.didi.common.map.Map;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Line;
import com.didi.common.map.model.LineOptions;
import com.didi.common.navigation.DidiNavigation;
import com.didi.common.navigation.callback.navi.ISearchRouteCallback;
import com.didi.common.navigation.data.NaviRoute;
import com.didi.sdk.map.walknavi.didiwalkline.CommonInitParams;
import com.didi.sdk.map.walknavi.didiwalkline.DidiWalkLineManager;
import com.didi.sdk.map.walknavi.didiwalkline.DidiWalkLineSearchOptions;
import com.didi.sdk.map.walknavi.didiwalkline.IDidiWalkLineSearchCallback;
import com.didi.sdk.map.walknavi.didiwalkline.convert.NativeStraightLineDelegate;
import com.didi.sdk.map.walknavi.reversegeotop.ReverseEntrance;
import com.didi.sdk.map.walknavi.reversegeotop.ReverseParam;
import com.didi.sdk.map.walknavi.reversegeotop.ReverseResult;
import com.didi.sdk.map.walknavi.util.DistanceUtil;
import com.didi.sdk.map.walknavi.util.OmegaUtil;
import com.didi.sdk.map.walknavi.util.WalkLineApolloUtil;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.didichuxing.foundation.rpc.RpcService;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 画线逻辑
 */
public class WalkNaviEntrance {

    /**
     * 日志的Tag
     */
    private static final String TAG = "ONE_WALK_TAG";

    /**
     * 可以画线的两点距离上限
     */
    private static final int LINE_DISTANCE_LIMIT = 2000;

    /**
     * Group tags for the three lines this class draws. Each redraw replaces lines by tag,
     * clearWalkLines removes all three groups, and getMapElements collects them.
     */
    private static final String GRAY_LINE_TAG = "walknai_gray";
    private static final String BLUE_LINE_TAG = "walknai_blue";
    private static final String POINT_TO_POINT_TAG = "walkline_point_to_point";

    /**
     * Sizes in dp, turned into pixels by dpToPx; at density 3, LINE_WIDTH_DP gives 3 × 12 + 0.5 =
     * 36.5.
     */
    private static final float DASH_SPACING_DP = 32;
    private static final float LINE_WIDTH_DP = 12;

    private Context context;
    private Map map;
    private DidiNavigation navigation;

    private WalkParams params;

    /**
     * Delays in milliseconds before the next redraw. scheduleRedraw reloads them from config each
     * round, keeping the current value when the config value is below the setter's minimum.
     */
    private int routeSearchInterval = 10000;
    private int drawLineInterval = 10000;


    /**
     * initParams must run before initNavigation, because initNavigation reads the map and context
     * that initParams copies in. Handler() binds to the calling thread's Looper, so the calling
     * thread must have one.
     */
    public WalkNaviEntrance(WalkParams params) {
        this.params = params;
        this.handler = new Handler();
        this.initParams();
        this.initNavigation();
    }

    /**
     * 处理规划出的导航路线，以及针对是否合理再做相应处理
     */
    private void handleSearchResult(ArrayList<NaviRoute> routes) {
        // Results that arrive after removeWalkLine or a failure are ignored, so nothing is drawn
        // once the line has been removed.
        Log.w(TAG, "onFinishToSearch isLineRemoved:" + lineRemoved);
        if (lineRemoved) {
            return;
        }
        // Only the first route is used; any further routes are ignored.
        if (routes != null && routes.size() >= 1 && routes.get(0) != null) {
            NaviRoute route = routes.get(0);
            List<LatLng> points = route.getRoutePoints();
            // A route without points counts as a failed calculation. It falls back to the straight
            // line when the caller asked for that; otherwise it fails and stops the timer.
            if (points == null || points.size() == 0) {
                if (params != null && params.drawDotLineWhenCalculateRouteFail) {
                    //画兜底直线
                    drawFallbackStraightLine();
                } else {
                    notifyFail(DrawWalkLineCallback.CALCULATE_ROUTE_FAIL);
                    cancelRedraw();
                }
                return;
            }
            // If the requested points are not closer than LINE_DISTANCE_LIMIT, nothing is drawn,
            // but the timer keeps running, so a later round from a closer location can draw.
            if (routeSearchOptions != null && !isWithinLineDistance(
                    routeSearchOptions.start, routeSearchOptions.destination)) {
                //清除并重画
                clearWalkLines();
                scheduleRedraw();
                return;
            }

            // The first route point is passed as the gray line's end, so the gray line joins the
            // requested start to where the route begins.
            boolean isAdded = drawRouteLine(points, points.get(0));
            Log.w(TAG, "onFinishToSearch isAdded:" + isAdded
                    + " isLineRemoved:" + lineRemoved + " WalkNaviEntrance:" + this);
            // When the line was not added, no redraw is posted, so the periodic refresh ends here.
            if (isAdded && !lineRemoved) {
                // Sums the segment distances and calls onSuccess before the tracking event is
                // sent.
                int distance = reportRouteDistance(route);
                //Omega 打点上报
                if (params != null && !TextUtils.isEmpty(params.orderID)) {
                    OmegaUtil.trackEvent(params.orderID, distance);
                }
                scheduleRedraw();
            }
        } else {
            if (params != null && params.drawDotLineWhenCalculateRouteFail) {
                //画兜底直线
                drawFallbackStraightLine();
            } else {
                Log.e(TAG, "Search with empty route points!");
                notifyFail(DrawWalkLineCallback.CALCULATE_ROUTE_FAIL);
                cancelRedraw();
            }
        }
    }

    /**
     * 计算路线距离并回调成功
     */
    private int reportRouteDistance(NaviRoute route) {
        return computeRouteDistance(route, false);
    }

    /**
     * 计算出路径距离
     *
     * @param isStraightLineDistance 是否是计算直线距离
     */
    private int computeRouteDistance(NaviRoute route, boolean isStraightLineDistance) {
        // In straight mode, the distance is between the route's start and end points. Otherwise
        // the segment distances are added up, and a segment that throws counts as 0; segments of
        // 120, 80 and 300 give 500. Both modes call onSuccess with the current lineType, and the
        // int cast drops any fraction.
        int distance = 0;
        if (isStraightLineDistance) {
            distance = (int) DistanceUtil.distanceBetween(route.getRouteStartPoint(),
                    route.getRouteDestPoint());
        } else {
            int segSize = route.getSegmentSize();
            for (int i = 0; i < segSize; i++) {
                try {
                    distance += route.getSegmentDistance(i);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        if (drawWalkLineCallback != null) {
            drawWalkLineCallback.onSuccess(route, distance, lineType);
        }
        return distance;
    }

    /**
     * 画兜底直线
     */
    private void drawFallbackStraightLine() {
        // Setting lineType here also changes later rounds: drawLineRunnable leads to
        // startRouteSearch, which will then draw straight lines with the shorter drawLineInterval.
        lineType = WalkNaviLineType.TYPE_NATIVE_DOTTED_STRAIGHT_LINE;
        DIDILocationManager locationManager = DIDILocationManager.getInstance(params.context);
        if (locationManager == null || routeSearchOptions == null || lineRemoved) {
            return;
        }
        // Starts from the last known location, not from the requested start. With no location
        // available, nothing is drawn and no redraw is posted.
        DIDILocation loc = locationManager.getLastKnownLocation();
        if (loc != null) {
            LatLng start = new LatLng(loc.getLatitude(), loc.getLongitude());
            drawNativeStraightLine(start, routeSearchOptions.destination);
        }
    }

    /**
     * 画原生虚线
     */
    private void drawNativeStraightLine(LatLng start, LatLng destination) {
        if (lineRemoved) {
            return;
        }
        LineOptions options = new LineOptions();
        options.type(2);
        options.add(start);
        options.add(destination);
        options.width(9);
        // zIndex 65 is above the 20 and 25 used by the blue and gray lines.
        options.zIndex(65);
        options.lineEndType(1);
        options.width(28.0);
        options.spacing(100.0F);
        if (map != null) {
            // Existing walk lines are cleared first, so a straight line never shows at the same
            // time as a route line.
            clearWalkLines();
            Line line = null;
            // Beyond the distance limit the map is left empty, but a redraw is still posted below,
            // so drawing is retried.
            if (isWithinLineDistance(start, destination) && !lineRemoved) {
                line = map.addLine(POINT_TO_POINT_TAG, options);
            }
            //计算直线距离
            if (line != null) {
                // The drawn points are wrapped in a NaviRoute, so the straight distance goes
                // through the same onSuccess path as a real route.
                NaviRoute route = new NaviRoute(new NativeStraightLineDelegate(line.getPoints()));
                computeRouteDistance(route, true);
            }
            scheduleRedraw();
        }
    }

    /**
     * 两点距离是否在画线的距离上限之内
     */
    private boolean isWithinLineDistance(LatLng start, LatLng destination) {
        // The comparison is strict, so a distance of exactly 2000 counts as too far.
        if (DistanceUtil.distanceBetween(start, destination) < LINE_DISTANCE_LIMIT) {
            return true;
        }
        return false;
    }


    private void initParams() {
        if (params == null) {
            // A WalkParams object is required; without one, construction fails immediately.
            throw new IllegalArgumentException("Params null.");
        }
        this.map = params.map;
        this.context = params.context;
    }

    private void initNavigation() {
        // If the map or context is missing, navigation and didiWalkLineManager stay null.
        // drawWalkLine then returns without doing anything.
        if (map == null || context == null) {
            return;
        }
        navigation = new DidiNavigation(params.context.getApplicationContext(), map);
        navigation.setNaviRouteType(2);
        navigation.setAutoChooseNaviRoute(false);
        // Overlay drawing is turned off here; the lines come from drawRouteLine and
        // drawNativeStraightLine instead.
        navigation.setNavigationOverlayEnable(false);
        CommonInitParams commonInitParams = new CommonInitParams();
        commonInitParams.mapType = map != null ? map.getMapVendor() : null;
        // Explicit WalkParams values win. An empty phoneNum, or a productId of -1, falls back to
        // the reverseParam values. passportToken is only copied when it is non-empty.
        if (params != null && !TextUtils.isEmpty(params.phoneNum)) {
            commonInitParams.phoneNum = params.phoneNum;
        } else if (params != null && params.reverseParam != null) {
            commonInitParams.phoneNum = params.reverseParam.phoneNum;
        }
        if (params != null && params.productId != -1) {
            commonInitParams.productId = params.productId;
        } else if (params != null && params.reverseParam != null) {
            commonInitParams.productId = params.reverseParam.productid;
        }
        if (params != null && !TextUtils.isEmpty(params.passportToken)) {
            commonInitParams.passportToken = params.passportToken;
        }
        didiWalkLineManager = new DidiWalkLineManager(context, commonInitParams);
        // Results from the walk-line service come back through didiSearchCallback and go into
        // handleSearchResult.
        didiWalkLineManager.setDidiWalkLineSearchCallback(didiSearchCallback);
    }

    /**
     * 通知画线失败
     *
     * @param errorCode 失败原因
     */
    private synchronized void notifyFail(int errorCode) {
        // Setting lineRemoved blocks all later drawing and rescheduling. Only a new drawWalkLine
        // call clears it.
        markRemovedAndClear();

        if (drawWalkLineCallback != null) {
            drawWalkLineCallback.onFail(errorCode);
        }
    }

    private void markRemovedAndClear() {
        lineRemoved = true;
        clearWalkLines();
    }

    /**
     * Copies the caller's reverseParam but uses the given point's coordinates, so each round is
     * checked at the current position. params.reverseParam must be non-null.
     */
    private ReverseParam buildReverseParam(LatLng from) {
        ReverseParam param = new ReverseParam();
        param.productid = params.reverseParam.productid;
        param.reverseLat = from.latitude;
        param.reverseLng = from.longitude;
        param.phoneNum = params.reverseParam.phoneNum;
        param.isFence = params.reverseParam.isFence;
        param.mapSdkType = params.reverseParam.mapSdkType;
        param.mapType = params.reverseParam.mapType;
        return param;
    }

    /**
     * Runs the location check for each timed round. Unlike drawWalkLine, it checks lineRemoved,
     * reports every error as CALCULATE_ROUTE_FAIL, stops the timer, and does not track the scene.
     */
    private void checkReverseAndSearch(final LatLng start, final LatLng end) {
        if (navigation == null || start == null || end == null) {
            return;
        }

        ReverseEntrance reverseEntrance = new ReverseEntrance(params.context);
        reverseEntrance.checkIfNoNeedToDrawWalkLine(params.context, buildReverseParam(start),
                new RpcService.Callback<ReverseResult>() {
                    @Override
                    public void onSuccess(ReverseResult result) {
                        Log.w(TAG, "success(WalkNaviEntrance.java:180) aboardInfo:" + result.aboardInfo);
                        if (lineRemoved) {
                            return;
                        }
                        // Any non-zero errno is treated as a failure, not a retry, so the timer
                        // stops.
                        if (result.errno != 0) {
                            notifyFail(DrawWalkLineCallback.CALCULATE_ROUTE_FAIL);
                            cancelRedraw();
                            return;
                        }
                        try {
                            DidiNavigation.RouteSearchOptions options =
                                    new DidiNavigation.RouteSearchOptions(start, end);
                            // With no aboardInfo, nothing blocks drawing, so the search starts
                            // directly.
                            if (result.aboardInfo == null) {
                                startRouteSearch(options);
                                return;
                            }
                            String aboardinfoType = result.aboardInfo.type;
                            if ("1".equals(aboardinfoType) || "2".equals(aboardinfoType)) {
                                //公共地点
                                notifyFail(DrawWalkLineCallback.IN_PUBLIC_PLACE);
                                cancelRedraw();
                            } else {
                                startRouteSearch(options);
                            }
                        } catch (Exception e) {
                            notifyFail(DrawWalkLineCallback.CALCULATE_ROUTE_FAIL);
                            cancelRedraw();
                        }
                    }

                    @Override
                    public void onFailure(IOException e) {
                        notifyFail(DrawWalkLineCallback.CALCULATE_ROUTE_FAIL);
                        cancelRedraw();
                    }
                });
    }

    /**
     * The line type comes from configuration, using the user type, product, carpool flag and map
     * vendor.
     */
    public synchronized void drawWalkLine(DidiNavigation.RouteSearchOptions options) {
        drawWalkLine(options, intToLineType(getLineTypeFromApollo()));
    }

    /**
     * 从Apollo获取需要的WalkLineType
     */
    private int getLineTypeFromApollo() {
        // Builds the four lookup keys. For example, USER_TYPE_WAIT_PICK, productId 260, no carpool
        // and a DIDI vendor give "wait_pick", "260", "normal" and "hawaii". Without params, all
        // keys stay at their defaults except the vendor name.
        String configName = WalkLineConstants.CONFIG_NAME_DEFAULT;
        String businessConfigName = WalkLineConstants.BUSINESS_CONFIG_NAME_DEFAULT;
        String orderType = WalkLineConstants.ORDER_TYPE_NAME_NORMAL;
        String mapTypeName = getMapVendorName();
        if (params != null) {
            switch (params.userType) {
                case USER_TYPE_ORDER_CONFIRM:
                    configName = WalkLineConstants.CONFIG_NAME_ORDER_CONFIRM;
                    break;
                case USER_TYPE_WAIT_DRIVER_RESPONSE:
                    configName = WalkLineConstants.CONFIG_NAME_WAIT_DRIVER_RESPONSE;
                    break;
                case USER_TYPE_WAIT_PICK:
                    configName = WalkLineConstants.CONFIG_NAME_WAIT_PICK;
                    break;
                case USER_TYPE_DEFAULT:
                default:
                    configName = WalkLineConstants.CONFIG_NAME_DEFAULT;
                    break;
            }
            // The product comes from productId unless it is -1, then from reverseParam.productid,
            // and otherwise stays "default".
            if (params != null && params.productId != -1) {
                businessConfigName = String.valueOf(params.productId);
            } else if (params != null && params.reverseParam != null) {
                businessConfigName = String.valueOf(params.reverseParam.productid);
            }
            orderType = params.isCarPool ?
                    WalkLineConstants.ORDER_TYPE_NAME_CAR_POOL : WalkLineConstants.ORDER_TYPE_NAME_NORMAL;
        }
        return WalkLineApolloUtil.getLineType(configName, businessConfigName, orderType, mapTypeName);
    }

    /**
     * Converts the config integer into a WalkNaviLineType; an unknown value becomes TYPE_NULL.
     */
    private WalkNaviLineType intToLineType(int type) {
        WalkNaviLineType result = WalkNaviLineType.TYPE_NULL;
        switch (type) {
            case WalkLineConstants.WALK_LINE_TYPE_NULL:
                result = WalkNaviLineType.TYPE_NULL;
                break;
            case WalkLineConstants.WALK_LINE_TYPE_TENCENT:
                result = WalkNaviLineType.TYPE_CALCUTE_BY_TENCENT;
                break;
            case WalkLineConstants.WALK_LINE_TYPE_DIDI:
                result = WalkNaviLineType.TYPE_CALCUTE_BY_DIDI;
                break;
            case WalkLineConstants.WALK_LINE_TYPE_NATIVE_DOTTED_STRAIGHT_LINE:
                result = WalkNaviLineType.TYPE_NATIVE_DOTTED_STRAIGHT_LINE;
                break;
        }
        return result;
    }

    /**
     * 获取地图厂商的名称
     */
    private String getMapVendorName() {
        // Vendors other than the three listed, or a null map, give an empty name.
        String result = "";
        if (map != null) {
            switch (map.getMapVendor()) {
                case TENCENT:
                    result = WalkLineConstants.MAP_TYPE_NAME_TENCENT;
                    break;
                case DIDI:
                    result = WalkLineConstants.MAP_TYPE_NAME_DIDI;
                    break;
                case GOOGLE:
                    result = WalkLineConstants.MAP_TYPE_NAME_GOOGLE;
                    break;
            }
        }
        return result;
    }

    /**
     * Starts a new drawing session: it stores the options and type, clears lineRemoved, and
     * removes any pending round. The location check here uses params.reverseParam as given.
     * Failures are reported as NET_ERROR or UNKNOW_ERROR, and notifyFail's lineRemoved flag then
     * keeps any redraw from being posted.
     */
    public synchronized void drawWalkLine(
            final DidiNavigation.RouteSearchOptions options,
            final WalkNaviLineType type) {
        this.routeSearchOptions = options;
        this.lineType = type;
        lineRemoved = false;
        cancelRedraw();
        if (navigation == null || options == null) {
            return;
        }
        ReverseEntrance reverseEntrance = new ReverseEntrance(params.context);
        reverseEntrance.checkIfNoNeedToDrawWalkLine(params.context, params.reverseParam,
                new RpcService.Callback<ReverseResult>() {
                    @Override
                    public void onSuccess(ReverseResult result) {
                        if (result.errno != 0) {
                            notifyFail(DrawWalkLineCallback.NET_ERROR);
                            return;
                        }
                        try {
                            if (result.aboardInfo == null) {
                                startRouteSearch(options);
                                // Scene tracking only fires on the instance's first successful
                                // start; see sceneTrackPending.
                                trackWalkLineScene(result.cityId, type, options);
                            } else {
                                String aboardinfoType = result.aboardInfo.type;
                                if ("1".equals(aboardinfoType) || "2".equals(aboardinfoType)) {
                                    //公共地点
                                    notifyFail(DrawWalkLineCallback.IN_PUBLIC_PLACE);
                                } else {
                                    startRouteSearch(options);
                                    trackWalkLineScene(result.cityId, type, options);
                                }
                            }

                        } catch (Exception e) {
                            notifyFail(DrawWalkLineCallback.UNKNOW_ERROR);
                        }
                    }

                    @Override
                    public void onFailure(IOException e) {
                        notifyFail(DrawWalkLineCallback.NET_ERROR);
                    }
                });
    }

    /**
     * The current drawing strategy. drawWalkLine sets it and drawFallbackStraightLine overwrites
     * it. startRouteSearch and scheduleRedraw read it, and onSuccess receives it.
     */
    private WalkNaviLineType lineType = WalkNaviLineType.TYPE_NULL;
    /**
     * Created only by initNavigation; the TYPE_CALCUTE_BY_DIDI branch of startRouteSearch needs
     * it.
     */
    private DidiWalkLineManager didiWalkLineManager = null;

    /**
     * Receives results from DidiWalkLineManager. A failed request is handled like an empty route:
     * a straight line if the caller asked for one, otherwise a failure and a stopped timer.
     */
    private IDidiWalkLineSearchCallback didiSearchCallback = new IDidiWalkLineSearchCallback() {
        @Override
        public void onFinishToSearch(ArrayList<NaviRoute> arrayList) {
            // 步行路线服务返回
            handleSearchResult(arrayList);
        }

        @Override
        public void onFailure(IOException e) {
            //步行路线服务返回失败
            if (params != null && params.drawDotLineWhenCalculateRouteFail) {
                //画兜底直线
                drawFallbackStraightLine();
            } else {
                notifyFail(DrawWalkLineCallback.CALCULATE_ROUTE_FAIL);
                cancelRedraw();
            }
        }
    };

    /**
     * Reports the scene once per instance and reads params.userType, params.productId and map. It
     * is only called after navigation exists, which requires a non-null map.
     */
    private void trackWalkLineScene(int cityId, WalkNaviLineType type, DidiNavigation.RouteSearchOptions options) {
        if (sceneTrackPending) {
            sceneTrackPending = false;
            OmegaUtil.walkLineSenceTrack(params.userType, cityId, params.productId,
                    type, map.getMapVendor(), DistanceUtil.distanceBetween(options.start, options.destination));
        }
    }

    private static final String typeOneCode = "1";
    private static final String typeTwoCode = "2";

    /**
     * True after removeWalkLine or notifyFail; checked before every draw, search result and
     * reschedule.
     */
    private boolean lineRemoved = false;
    /**
     * Cleared on the first tracking call, so later drawWalkLine calls on the same instance are not
     * tracked again.
     */
    private boolean sceneTrackPending = true;

    /**
     * The last requested start and destination. Timed rounds keep the destination, and
     * checkReverseAndSearch replaces the start with the last known location.
     */
    private DidiNavigation.RouteSearchOptions routeSearchOptions;
    /**
     * Receives results from navigation.calculateRoute. It switches the route type to 1 after a
     * search, and startRouteSearch sets it back to 2 before each new search.
     */
    private ISearchRouteCallback searchRouteCallback = new ISearchRouteCallback() {

        @Override
        public void onBeginToSearch() {
        }

        @Override
        public void onFinishToSearch(ArrayList<NaviRoute> routes, String travelWay) {
            if (navigation != null) {
                navigation.setNaviRouteType(1);
            }
            handleSearchResult(routes);
        }
    };
    /**
     * One timed round: it takes the last known location as the new start and repeats the location
     * check toward the same destination. With no location, the round ends and nothing is
     * rescheduled.
     */
    private Runnable drawLineRunnable = new Runnable() {
        @Override
        public void run() {
            DIDILocationManager locationManager = DIDILocationManager.getInstance(params.context);
            if (locationManager == null || routeSearchOptions == null || lineRemoved) {
                return;
            }
            DIDILocation loc = locationManager.getLastKnownLocation();
            if (loc != null) {
                LatLng start = new LatLng(loc.getLatitude(), loc.getLongitude());
                checkReverseAndSearch(start, routeSearchOptions.destination);
            }
        }
    };

    /**
     * Chooses the search by lineType. For TYPE_NULL, failure is only reported when a callback is
     * set; without one, the call returns and nothing more is scheduled.
     */
    private synchronized void startRouteSearch(DidiNavigation.RouteSearchOptions options) {
        // Storing the options first lets handleSearchResult and drawRouteLine use these points for
        // the distance check and the gray line.
        routeSearchOptions = options;
        if (lineType == WalkNaviLineType.TYPE_CALCUTE_BY_TENCENT) {
            navigation.setNaviRouteType(2);
            navigation.calculateRoute(options, searchRouteCallback);
        } else if (lineType == WalkNaviLineType.TYPE_CALCUTE_BY_DIDI) {
            DidiWalkLineSearchOptions optionsMilk = new DidiWalkLineSearchOptions();
            optionsMilk.walkStartPoint = routeSearchOptions.start;
            optionsMilk.walkEndPoint = routeSearchOptions.destination;
            didiWalkLineManager.calculateDidiWalkLine(optionsMilk);
        } else if (lineType == WalkNaviLineType.TYPE_NATIVE_DOTTED_STRAIGHT_LINE) {
            drawNativeStraightLine(options.start, options.destination);
        } else if (lineType == WalkNaviLineType.TYPE_NULL) {
            //业务线需求不需要画线
            if (drawWalkLineCallback != null) {
                notifyFail(DrawWalkLineCallback.APOLLO_CONTROL_DRAW_NOTHING);
                cancelRedraw();
            }
        }
    }

    /**
     * Intervals are reloaded from config on every round. For example, a config value of 3000
     * replaces drawLineInterval but leaves routeSearchInterval at its previous value.
     */
    private void scheduleRedraw() {
        if (handler != null && !lineRemoved) {
            if (lineType == WalkNaviLineType.TYPE_NATIVE_DOTTED_STRAIGHT_LINE) {
                setDrawLineInterval(WalkLineApolloUtil.getDrawNativeStraightLineInterval());
                handler.postDelayed(drawLineRunnable, drawLineInterval);
            } else {
                setRouteSearchInterval(WalkLineApolloUtil.getCalulateRouteFromServerInterval());
                handler.postDelayed(drawLineRunnable, routeSearchInterval);
            }

        }
    }

    private void setRouteSearchInterval(int interval) {
        // Values below 4000 ms are ignored, so the server is not searched more often than that.
        if (interval >= 4000) {
            this.routeSearchInterval = interval;
        }
    }

    private void setDrawLineInterval(int interval) {
        // Values below 2000 ms are ignored for straight-line redraws.
        if (interval >= 2000) {
            this.drawLineInterval = interval;
        }
    }

    /**
     * Only removes a round that has not started yet; network replies already in flight still
     * arrive and are filtered by lineRemoved.
     */
    private void cancelRedraw() {
        if (handler != null) {
            handler.removeCallbacks(drawLineRunnable);
        }
    }

    /**
     * 删除蓝线
     */
    public synchronized void removeWalkLine() {
        Log.w(TAG, "isLineRemoved:" + lineRemoved + " in removeWalkLine:" + this);
        lineRemoved = true;
        cancelRedraw();
        // Sets lineRemoved again and clears all three line groups from the map.
        markRemovedAndClear();
    }

    private DrawWalkLineCallback drawWalkLineCallback;
    private Handler handler;

    /**
     * Should be set before drawWalkLine so that early failures and the TYPE_NULL result are
     * delivered.
     */
    public void setDrawWalkLineCallback(DrawWalkLineCallback cb) {
        drawWalkLineCallback = cb;
    }

    /**
     * Removes the straight fallback line first, then draws the gray connector and the blue route
     * line, replacing earlier ones by tag. It returns false when the session was removed or has no
     * options, and the caller then stops redrawing.
     */
    private boolean drawRouteLine(List<LatLng> points,
                                  final LatLng dest) {
        boolean isAdded = false;
        map.removeElementGroupByTag(POINT_TO_POINT_TAG);
        if (routeSearchOptions == null || lineRemoved) {
            return isAdded;
        }
        drawGrayLine(routeSearchOptions.start, dest);
        LineOptions options = new LineOptions();
        options.type(2);
        options.dottedResType(1);
        // zIndex 20 puts the blue route below the gray connector at 25.
        options.zIndex(20);
        options.spacing(dpToPx(DASH_SPACING_DP));
        options.width(dpToPx(LINE_WIDTH_DP));
        options.add(points);
        if (!lineRemoved) {
            map.removeElementGroupByTag(BLUE_LINE_TAG);
            map.addLine(BLUE_LINE_TAG, options);
            isAdded = true;
        }
        return isAdded;
    }

    /**
     * Draws a two-point line from the requested start to the route's first point; when either
     * point is null, nothing is drawn.
     */
    private void drawGrayLine(final LatLng start, final LatLng dest) {
        if (start == null || dest == null) {
            return;
        }
        List<LatLng> points = new ArrayList<LatLng>() {
            {
                add(start);
                add(dest);
            }
        };
        LineOptions options = new LineOptions();
        options.type(2);
        options.zIndex(25);
        options.dottedResType(2);
        options.spacing(dpToPx(DASH_SPACING_DP));
        options.width(dpToPx(LINE_WIDTH_DP));
        options.add(points);
        if (!lineRemoved) {
            map.removeElementGroupByTag(GRAY_LINE_TAG);
            map.addLine(GRAY_LINE_TAG, options);
        }
    }

    /**
     * Removes all three groups; with no map, this does nothing.
     */
    private void clearWalkLines() {
        if (map == null) {
            return;
        }
        map.removeElementGroupByTag(BLUE_LINE_TAG);
        map.removeElementGroupByTag(GRAY_LINE_TAG);
        map.removeElementGroupByTag(POINT_TO_POINT_TAG);
    }

    /**
     * Returns the drawn elements in the order blue, gray, point-to-point. The map must be
     * non-null.
     */
    public List<IMapElement> getMapElements() {
        List<IMapElement> elements = new ArrayList<>();
        List<IMapElement> blueElements = map.getElementGroup(BLUE_LINE_TAG);
        if (blueElements != null && blueElements.size() > 0) {
            elements.addAll(blueElements);
        }
        List<IMapElement> grayElements = map.getElementGroup(GRAY_LINE_TAG);
        if (grayElements != null && grayElements.size() > 0) {
            elements.addAll(grayElements);
        }
        List<IMapElement> pointToPointElements = map.getElementGroup(POINT_TO_POINT_TAG);
        if (pointToPointElements != null && pointToPointElements.size() > 0) {
            elements.addAll(pointToPointElements);
        }
        return elements;
    }

    /**
     * Adds 0.5 but returns a float, so nothing is rounded; 12 dp at density 2.75 gives 33.5.
     */
    private float dpToPx(float dp) {
        return (context.getResources().getDisplayMetrics().density * dp + 0.5f);
    }

    /**
     * Removes the line and stops the timer before passing the destroy call to navigation.
     */
    public void destroy() {
        removeWalkLine();
        if (navigation != null) {
            //透传销毁方法
            navigation.onDestroy();
        }
    }
}
