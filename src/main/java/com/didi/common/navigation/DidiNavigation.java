/*
 * Wraps a map-vendor-specific INavigationDelegate behind one navigation API. The constructor gets
 * a delegate from NavigationDelegateFactory for the given Map, and nearly every public method
 * passes its arguments straight to that delegate. The delegate field is shared mutable state that
 * can be null when the factory fails. Each forwarding method therefore checks it first and,
 * without a delegate, does nothing or returns a fixed value such as false, 0, -1 or null. When the
 * Map reports a vendor change, the current delegate is destroyed and replaced, so later calls
 * reach the new vendor's implementation. RouteSearchOptions and ExtraRouteSearchOptions carry
 * route request parameters, and the static startExtraRouteSearch searches on a separate delegate
 * built without a map view.
 */
package com.didi.common.navigation;

import android.content.Context;

import com.didi.common.map.Map;
import com.didi.common.map.MapVendor;
import com.didi.common.map.model.BitmapDescriptor;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Line;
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

import java.util.List;

/**
 * <p>
 *     导航类
 * </p>
 */
public class DidiNavigation {

    private static final String TAG = DidiNavigation.class.getSimpleName();
    /**
     * Holds the application context captured at construction; the vendor-change listener takes its
     * context from the map instead of this field.
     */
    private Context context;
    /**
     * Adapter that calls are forwarded to. It is null when the factory could not build one, and it
     * is swapped for a new instance on every vendor change, so a value cached from
     * getNavigationDelegate may be an already destroyed delegate.
     */
    protected INavigationDelegate navigationDelegate;

    public static final String TAG_ROUTE_PLAN = "tag_route_plan";

    private Map map;
    private Line navigationLine;

    public DidiNavigation(Context ctx, Map map) {
        // Passes the application context rather than ctx itself to the factory; a null result
        // leaves every forwarding method in this class as a no-op or fallback return.
        this.navigationDelegate = NavigationDelegateFactory.create(ctx.getApplicationContext(), map);
        if (this.navigationDelegate != null) {
            // The line width of 10 is applied only to this first delegate; a delegate created
            // later by a vendor change starts without this call.
            this.navigationDelegate.setNavigationLineWidth(10);
        }
        this.map = map;
        this.context = ctx.getApplicationContext();
        // Registered once for the wrapper's lifetime. On a vendor switch it destroys the old
        // delegate before creating the replacement, so the two never run together. This listener
        // does not reapply settings, listeners or routes that were given to the old delegate.
        this.map.addOnMapVendorChangeListener(new Map.OnMapVendorChangeListener() {
            @Override
            public void onMapVendorChange(MapVendor vendor) {
                // If no delegate was ever built, nothing is created here either, so a wrapper that
                // started with a null delegate stays inert across vendor changes.
                if (navigationDelegate != null) {
                    navigationDelegate.onDestroy();
                    // The factory reads the new vendor from the map, and the context comes from
                    // the map, not from the stored context field.
                    navigationDelegate = NavigationDelegateFactory.create(DidiNavigation.this.map.getContext().getApplicationContext(), DidiNavigation.this.map);
                }
            }
        });
    }

    /**
     * May return null, and the instance returned here is replaced on the next vendor change.
     */
    public INavigationDelegate getNavigationDelegate() {
        return navigationDelegate;
    }

    /**
     * Mutable request holder passed to the delegate's calculateRoute and addRoute. calculateRoute
     * in this class requires start and destination and returns false when either is null. Defaults
     * are isSctx true and lineWidth 0, and the other primitive fields start at zero or false.
     */
    public static class RouteSearchOptions {


        public RouteSearchOptions (LatLng startPoint, LatLng endPoint) {
            start = startPoint;
            destination = endPoint;
        }

        /**
         * A gpsLocation supplied here is kept as is; calculateRoute builds one from start only
         * when this field is null.
         */
        public RouteSearchOptions (GpsLocation location, LatLng startPoint, LatLng endPoint) {
            gpsLocation = location;
            start = startPoint;
            destination = endPoint;
        }

        public boolean withTraffic;

        /**
         * 起点坐标 必填
         */
        public LatLng start;

        /**
         * 路线颜色 选填
         */
        public int lineColor;

        /**
         * 终点坐标 必填
         */
        public LatLng destination;

        public boolean isSctx = true;

        /**
         * 回调信息
         */
        public ISearchRouteCallback callback;

        public int lineWidth = 0;

        public boolean isDriverReq;
        // 司机订单请求参数
        public DriverOrderRouteReqParam driverReqParam;
        public PassengerOrderRouteReqParam passengerReqParam;
        public String token;
        public String phoneNumber;

        // for upload location
        public GpsLocation gpsLocation;
        /**
         * direction, time, velocity and altitude are read only when gpsLocation is null, and
         * calculateRoute then copies them into the GpsLocation it builds.
         */
        public int direction;
        public long time;
        public float velocity;
        public double altitude;
    }

    /**
     * Request holder for startExtraRouteSearch, which requires from and to to be non-null. The
     * other fields reach the delegate unchanged, with isMultiRoutes and isSctx defaulting to true
     * and lineWidth to 0.
     */
    public static class ExtraRouteSearchOptions {
        public ExtraRouteSearchOptions(LatLng start, LatLng destination) {
            from = start;
            to = destination;
        }

        public LatLng from;
        public LatLng to;
        public boolean isAvoidToll;
        public boolean isAvoidHighway;
        public boolean shortestTimeOrShortestDistance;
        public List<LatLng> passByPointList;
        public boolean isMultiRoutes = true;
        public float angle;
        public String token;
        public String phoneNumber;
        public boolean isSctx = true;
        public int lineColor;
        public int lineWidth = 0;
        public boolean isDrawByBiz;
        public boolean isDriverReq;

        // 司机订单请求参数
        public DriverOrderRouteReqParam driverReqParam;
        public PassengerOrderRouteReqParam passengerReqParam;
    }

    /**
     * Integer codes meant for setNaviRouteType; that method forwards any int without checking it
     * against these values.
     */
    public static class NaviRouteType{
        // 车
        public static final int ROUT_TYPE_VEHICLE = 1;
        // 步行
        public static final int ROUT_TYPE_FOOT = 2;
    }

    /**
     * Silently ignored when there is no delegate, like every setter below.
     */
    public void setExtraStatisticalInfo(StatisticalInfo info){
        if (navigationDelegate != null){
            navigationDelegate.setExtraStatisticalInfo(info);
        }
    }

    /**
     * 设置导航路线类型
     * @param naviRouteType
     */
    public void setNaviRouteType(int naviRouteType) {
        if (navigationDelegate != null) {
            navigationDelegate.setNaviRouteType(naviRouteType);
        }
    }

    /**
     * Returns false without a delegate, so a missing delegate is reported as not in night mode.
     */
    public boolean isNowNightMode() {
        if (navigationDelegate != null){
            return navigationDelegate.isNowNightMode();
        }else {
            return false;
        }

    }

    /**
     * 开始模拟导航
     */
    public boolean simulateNavi() {
        // Returns false both when the delegate reports failure and when there is no delegate, and
        // callers cannot tell the two cases apart.
        if (navigationDelegate != null) {
            return navigationDelegate.simulateNavi();
        } else {
            return false;
        }
    }

    /**
     * 设置语音
     */
    public void setTtsListener(ITtsListener ttsListener) {
        if (navigationDelegate != null) {
            navigationDelegate.setTtsListener(ttsListener);
        }
    }

    /**
     * 设置车的样式
     */
    public void setCarMarkerBitmap(BitmapDescriptor carMarkerBitmap) {
        if (navigationDelegate != null) {
            navigationDelegate.setCarMarkerBitmap(carMarkerBitmap);
        }
    }

    /**
     * 设置超速监听
     */
    public void setOverSpeedListener(IOverSpeedListener overSpeedListener) {
        if (navigationDelegate != null) {
            navigationDelegate.setOverSpeedListener(overSpeedListener);
        }
    }

    /**
     * 停止模拟导航
     */
    public void stopSimulateNavi() {
        if (navigationDelegate != null) {
            navigationDelegate.stopSimulateNavi();
        }
    }

    /**
     * 开始真实导航
     */
    public boolean startNavi() {
        // Same fallback as simulateNavi: false covers both a refused start and a missing delegate.
        if (navigationDelegate != null) {
            return navigationDelegate.startNavi();
        }
        return false;
    }

    /**
     * 停止导航
     */
    public void stopNavi() {
        if (navigationDelegate != null) {
            navigationDelegate.stopNavi();
        }
    }

    /**
     * 导航过程中相关回调设置
     *
     * @param INavigationCallback
     */
    public void setNaviCallback(INavigationCallback INavigationCallback) {
        // Only the current delegate receives the callback; a delegate created after a vendor
        // change does not get it from this class.
        if (navigationDelegate != null) {
            navigationDelegate.setNaviCallback(INavigationCallback);
        }
    }

    /**
     * 设置偏航回到路线的监听器
     * @param callback
     */
    public void setSearchOffRouteCallback(ISearchOffRouteCallback callback){
        if (navigationDelegate != null) {
            navigationDelegate.setSearchOffRouteCallback(callback);
        }
    }

    /**
     * 设置是否使用默认的资源图片
     *
     * @param isUserDefaultBitmap
     */
    public void setUseDefaultRes(boolean isUserDefaultBitmap) {
        if (navigationDelegate != null) {
            navigationDelegate.setUseDefaultRes(isUserDefaultBitmap);
        }
    }

    /**
     * 设置起点坐标
     *
     * @param latLng
     */
    public void setStartPosition(LatLng latLng) {
        if (navigationDelegate != null) {
            navigationDelegate.setStartPosition(latLng);
        }
    }

    /**
     * 设置终点坐标
     * @param latLng
     */
    public void setDestinationPosition(LatLng latLng) {
        if (navigationDelegate != null) {
            navigationDelegate.setDestinationPosition(latLng);
        }
    }

    /**
     * 设置动态路线回调
     */
    public void setDynamicRouteListener(IDynamicRouteListener listener) {
        if (navigationDelegate != null) {
            navigationDelegate.setDynamicRouteListener(listener);
        }
    }

    /**
     * 选择动态路线
     */
    public void choseDaynamicRoute() {
        if (navigationDelegate != null) {
            navigationDelegate.choseDaynamicRoute();
        }
    }

    /**
     * 替换为新路线
     */
    public void chooseNewRoute() {
        if (navigationDelegate != null) {
            navigationDelegate.chooseNewRoute();
        }
    }

    /**
     * 替换为旧路线
     */
    public void chooseOldRoute() {
        if (navigationDelegate != null) {
            navigationDelegate.chooseOldRoute();
        }
    }

    /**
     * 路线规划
     *
     * @param car
     * @param dest
     * @param callback
     * @return
     */
    @Deprecated
    public boolean calculateRoute(GpsLocation car,
                                  LatLng dest,
                                  ISearchRouteCallback callback) {
        // The start point is the car's own latitude and longitude, and the car fix is stored as
        // gpsLocation, so this route always begins at the car. It returns false without calling
        // the delegate when car, dest or the delegate is null.
        boolean isSuccess = false;
        if (car != null && dest != null && navigationDelegate != null) {
            RouteSearchOptions searchOptions = new RouteSearchOptions(car, new LatLng(car.latitude, car.longitude), dest);
            isSuccess = navigationDelegate.calculateRoute(searchOptions, callback);
        }
        return isSuccess;
    }

    /**
     * 路线规划
     *
     * @param searchOptions
     * @param callback
     */
    public boolean calculateRoute(RouteSearchOptions searchOptions,
                                  ISearchRouteCallback callback){
        boolean isSuccess = false;
        // Precondition is non-null options with non-null start and destination, plus a delegate.
        // Otherwise the method returns false and never reaches the delegate or the callback.
        if (searchOptions != null
                && searchOptions.start != null
                && searchOptions.destination != null
                && navigationDelegate != null) {
            // Builds a missing gpsLocation from start and the loose direction, time, velocity and
            // altitude fields, then writes it back into the caller's options object. For example,
            // start (30.5, 114.3) with direction 90 and velocity 12.5 yields a GpsLocation at
            // 30.5, 114.3 with direction 90 and velocity 12.5. A second call with the same options
            // object reuses that stored GpsLocation instead of rebuilding it.
            if (searchOptions.gpsLocation == null) {
                GpsLocation gpsLocation = new GpsLocation();
                gpsLocation.latitude = searchOptions.start.latitude;
                gpsLocation.longitude = searchOptions.start.longitude;
                gpsLocation.altitude = searchOptions.altitude;
                gpsLocation.direction = searchOptions.direction;
                gpsLocation.velocity = searchOptions.velocity;
                gpsLocation.time = searchOptions.time;
                searchOptions.gpsLocation = gpsLocation;
            }
            isSuccess = navigationDelegate.calculateRoute(searchOptions, callback);
        }

        return isSuccess;
    }

    /**
     * 额外的路线请求
     */
    public static boolean startExtraRouteSearch(Context context,
                                                ExtraRouteSearchOptions searchBean,
                                                Map map,
                                                ISearchRouteCallback callback) {
        // Static and independent of any DidiNavigation instance; unlike calculateRoute, it also
        // requires a non-null callback.
        boolean isSuccess = false;
        if (searchBean != null
                && searchBean.from != null
                && searchBean.to != null
                && callback != null) {
            // Each call builds a fresh delegate through the no-map-view factory path, separate
            // from any instance's delegate. The map is used for its vendor and is passed to the
            // adapter constructor only in some vendor cases.
            INavigationDelegate navigationDelegate = NavigationDelegateFactory.createWithNoMapView(context, map);

            if (navigationDelegate != null) {
                // Returns false when the factory yields null for the map's vendor, for example a
                // vendor that has no case in createWithNoMapView.
                isSuccess = navigationDelegate.startExtraRouteSearch(searchBean, callback);
            }
        }
        return isSuccess;

    }

    /**
     * 设置导航路线图层是否显示
     *
     * @param visible 是否显示
     */
    public void setNavOverlayVisible(boolean visible) {
        if (navigationDelegate != null) {
            navigationDelegate.setNavOverlayVisible(visible);
        }
    }

    public void setConfig(DidiConfig config) {
        if (navigationDelegate != null) {
            navigationDelegate.setConfig(config);
        }
    }

    public void setNaviRoute(NaviRoute route) {
        if (navigationDelegate != null) {
            navigationDelegate.setNaviRoute(route);
        }
    }

    public void setDayNightMode(NaviDayNightTypeEnum dayNightTypeEnum){
        if (navigationDelegate != null) {
            navigationDelegate.setDayNightMode(dayNightTypeEnum);
        }
    }

    /**
     * Returns null without a delegate.
     */
    public NaviRoute getCurrentRoute() {
        if (navigationDelegate != null) {
            return navigationDelegate.getCurrentRoute();
        }
        return null;
    }

    /**
     * Returns 0L without a delegate, which is indistinguishable from a delegate that reports an id
     * of zero.
     */
    public long getNaviDestinationId(){
        if (navigationDelegate != null) {
            return navigationDelegate.getNaviDestinationId();
        }else {
            return 0L;
        }
    }

    public void setAutoChooseNaviRoute(boolean autoChooseNaviRoute) {
        if (navigationDelegate != null) {
            navigationDelegate.setAutoChooseNaviRoute(autoChooseNaviRoute);
        }
    }

    /**
     * @param isVisible
     */
    public void setMarkerOvelayVisible(boolean isVisible) {
        if (navigationDelegate != null) {
            navigationDelegate.setMarkerOvelayVisible(isVisible);
        }
    }

    /**
     * Returns 0 without a delegate.
     */
    public int getNaviBarHight(){
        if (navigationDelegate != null) {
            return navigationDelegate.getNaviBarHight();
        }
        return 0;
    }

    public void setNaviBarHighAndBom(int naviBarHigh,int bottom){
        if (navigationDelegate != null) {
            navigationDelegate.setNaviBarHighAndBom(naviBarHigh,bottom);
        }
    }

    public void setNavigationLineMargin(int top, int bottom, int left, int right) {
        if (navigationDelegate != null) {
            navigationDelegate.setNavigationLineMargin(top, bottom, left, right);
        }
    }

    public void setNavigationLineWidth(int lineWidth) {
        if (navigationDelegate != null) {
            navigationDelegate.setNavigationLineWidth(lineWidth);
        }
    }

    /**
     * The list reference is handed to the delegate as given.
     */
    public void setWayPoints(List<LatLng> latLngList){
        if (navigationDelegate != null) {
            navigationDelegate.setWayPoints(latLngList);
        }
    }

    public void setVehicle(String vehicle){
        if (navigationDelegate != null) {
            navigationDelegate.setVehicle(vehicle);
        }
    }

    /**
     * 获取导航过程中的剩余时间
     * @return
     */
    public int getRemainTime(){
        // Returns 0 without a delegate, the same value as a delegate reporting no remaining time.
        if (navigationDelegate != null) {
            return navigationDelegate.getRemainTime();
        }
        return 0;
    }

    /**
     * 获取导航时间
     * @return
     */
    public int getNaviTime(){
        if (navigationDelegate != null) {
            return navigationDelegate.getNaviTime();
        }
        return 0;
    }

    public void setKeDaXunFei(boolean isKeDaXunFei){
        if (navigationDelegate != null) {
            navigationDelegate.setKeDaXunFei(isKeDaXunFei);
        }
    }

    public void animateToCarPosition(){
        if (navigationDelegate != null){
            navigationDelegate.animateToCarPosition();
        }
    }

    /**
     * Returns null without a delegate, so callers must check before reading coordinates.
     */
    public LatLng getCarPosition() {
        if (navigationDelegate != null) {
            return navigationDelegate.getCarPosition();
        }
        return null;
    }

    public void setCrossingEnlargePictureEnable(boolean isEnable){
        if (navigationDelegate != null) {
            navigationDelegate.setCrossingEnlargePictureEnable(isEnable);
        }
    }

    public void setElectriEyesPictureEnable(boolean isEnable){
        if (navigationDelegate != null) {
            navigationDelegate.setElectriEyesPictureEnable(isEnable);
        }
    }
    
    public void setGetLatestLocationListener(ILocationChangedListener locationChangedListener){
        if (navigationDelegate != null) {
            navigationDelegate.setGetLatestLocationListener(locationChangedListener);
        }
    }

    /**
     * 状态更新
     *
     * @param sugId
     * @param angle
     * @param orderId
     */
    public void onStatusUpdate(String sugId, int angle, String orderId) {
        if (navigationDelegate != null) {
            navigationDelegate.onStatusUpdate(sugId, angle, orderId);
        }
    }

    /**
     * 位置更新
     */
    public void onLocationChanged(GpsLocation location, int angle, String webSocketParams) {
        if (navigationDelegate != null) {
            navigationDelegate.onLocationChanged(location, angle, webSocketParams);
        }
    }

    public void set3D(boolean open) {
        if (navigationDelegate != null) {
            navigationDelegate.set3D(open);
        }
    }

    /**
     * 设置是否开启偏航
     */
    public void setOffRouteEnable(boolean enable){
        if (navigationDelegate != null) {
            navigationDelegate.setOffRouteEnable(enable);
        }
    }
    
    public void setNaviFixingProportion(float percentX, float percentY) {
        if (navigationDelegate != null) {
            navigationDelegate.setNaviFixingProportion(percentX, percentY);
        }
    }

    public void setNaviFixingProportion2D(float percentX, float percentY) {
        if (navigationDelegate != null) {
            navigationDelegate.setNaviFixingProportion2D(percentX, percentY);
        }
    }

    /**
     * Destroys the current delegate but keeps both the reference and the vendor-change listener.
     * Later calls still go to the destroyed delegate, and a later vendor change calls onDestroy on
     * it again before replacing it.
     */
    public void onDestroy() {
        if (navigationDelegate != null) {
            navigationDelegate.onDestroy();
        }
    }

    public void setNavigationOverlayEnable(boolean enable) {
        if (navigationDelegate != null) {
            navigationDelegate.setNavigationOverlayEnable(enable);
        }
    }

    /**
     * @param latLngList
     */
    public void setBusUserPoints(List<LatLng> latLngList){
        if (navigationDelegate != null) {
            navigationDelegate.setBusUserPoints(latLngList);
        }
    }



    /**
     * set nav Logger
     * @param loggerManager
     */
    public void setNavLogger(NavLogger loggerManager){
        if (navigationDelegate != null) {
            navigationDelegate.setNavLogger(loggerManager);
        }
    }

    public void setZoomToRouteAnimEnable(boolean enable){
        if (navigationDelegate != null) {
            navigationDelegate.setZoomToRouteAnimEnable(enable);
        }

    }

    /**
     * 设置导航类型
     * @param type
     */
    public void setNaviType(NaviTypeEnum type){
        if (navigationDelegate != null) {
            navigationDelegate.setNaviType(type);
        }
    }

    /**
     * 设置是否显示车道线
     * @param isShowNaviLane
     */
    public void setIsShowNaviLane(boolean isShowNaviLane){
        if (navigationDelegate != null) {
            navigationDelegate.setIsShowNaviLane(isShowNaviLane);
        }
    }

    /**
     * 设置是否画摄像头图标
     * @param isShowCamera
     */
    public void setIsShowCamera(boolean isShowCamera){
        if (navigationDelegate != null) {
            navigationDelegate.setIsShowCamera(isShowCamera);
        }
    }

    /**
     * 设置导航地图类型
     * @param typeEnum
     */
    public void setNaviMapType(NaviMapTypeEnum typeEnum){
        if (navigationDelegate != null) {
            navigationDelegate.setNaviMapType(typeEnum);
        }
    }

    /**
     * Returns the delegate's int result, or -1 when there is no delegate.
     */
    public int addRoute(RouteSearchOptions searchBean){
        if (navigationDelegate != null) {
            return navigationDelegate.addRoute(searchBean);
        }else {
            return -1;
        }
    }

    public void removeRoute(int index){
        if (navigationDelegate != null) {
            navigationDelegate.removeRoute(index);
        }
    }

    public void setTraverId(boolean isDriverReq,
                            DriverProperty driverProperty,
                            SameRouteProxy sameRouteProxy){
        if (navigationDelegate != null) {
            navigationDelegate.setTraverId(isDriverReq, driverProperty, sameRouteProxy);
        }
    }

    public void setDidiOrder(Order order){
        if (navigationDelegate != null) {
            navigationDelegate.setDidiOrder(order);
        }
    }

    public void setDidiDriverPhoneNumber(String diDriverPhoneNumber){

        if (navigationDelegate != null) {
            navigationDelegate.setDidiDriverPhoneNumber(diDriverPhoneNumber);
        }
    }

    public void showCarMarkerInfoWindow(Map.MultiPositionInfoWindowAdapter adapter){
        if (navigationDelegate != null) {
            navigationDelegate.showCarMarkerInfoWindow(adapter);
        }
    }

    public void hideCarMarkerInfoWindow(){
        if (navigationDelegate != null) {
            navigationDelegate.hideCarMarkerInfoWindow();
        }
    }

    public void setDayNightModeChangeCallback(IDayNightModeChangeCallback iDayNightModeChangeCallback){
        if (navigationDelegate != null) {
            navigationDelegate.setDayNightModeChangeCallback(iDayNightModeChangeCallback);
        }
    }

    public void setUserAttachPoints(List<GpsLocation> pointList){
        if (navigationDelegate != null) {
            navigationDelegate.setUserAttachPoints(pointList);
        }
    }

    public void stopCalcuteRouteTask(){
        if (navigationDelegate != null) {
            navigationDelegate.stopCalcuteRouteTask();
        }
    }

    public void showNaviOverlay(boolean isShowNavi){
        if (navigationDelegate != null) {
            navigationDelegate.showNaviOverlay(isShowNavi);
        }
    }

    public void removeNavigationOverlay(){
        if (navigationDelegate != null) {
            navigationDelegate.removeNavigationOverlay();
        }
    }

    /**
     * Converts density-independent pixels to pixels and adds 0.5 so that a later truncating cast
     * rounds to nearest. For example, 10 dp at density 2.75 gives 27.5 + 0.5 = 28.0, and
     * truncation gives 28.
     */
    private float dipToPx(Context context, float dpValue){
        final float scale = context.getResources().getDisplayMetrics().density;
        return dpValue * scale + 0.5f;
    }

    /**
     * Per-index variant of getRemainTime; returns 0 without a delegate.
     */
    public int getRemainTime(int index) {
        if (navigationDelegate != null) {
            return navigationDelegate.getRemainTime(index);
        }
        return 0;
    }

    /**
     * Returns 0 without a delegate.
     */
    public int getRemainDistance(int index) {
        if (navigationDelegate != null) {
            return navigationDelegate.getRemainDistance(index);
        }
        return 0;
    }

    /**
     * 路线规划添加途径点的时候 可以设置模式
     * @param mode
     * @return
     */
    public boolean setPassPointNavMode(int mode){
        // Returns false without a delegate, otherwise whatever the delegate returns for the mode.
        boolean result = false;
        if (navigationDelegate != null) {
            result = navigationDelegate.setPassPointNavMode(mode);
        }

        return result;
    }
    
    public void forcePassNext(){
        if (navigationDelegate != null) {
            navigationDelegate.forcePassNext();
        }
    }

    public void setDynamicRouteState(boolean isEnable){
        if (navigationDelegate != null) {
            navigationDelegate.setDynamicRouteState(isEnable);
        }
    }

    public void setCurrentPasspointIndex(int index){
        if (navigationDelegate != null) {
            navigationDelegate.setCurrentPasspointIndex(index);
        }
    }

    public void setIsPassNavi(boolean isPassNavi){
        if (navigationDelegate != null) {
            navigationDelegate.setIsPassNavi(isPassNavi);
        }
    }

    public void setGuideLineOpen(boolean isOpen){
        if (navigationDelegate != null) {
            navigationDelegate.setGuideLineOpen(isOpen);
        }
    }
}
