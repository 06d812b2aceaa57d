/*
 * Driver-side SCTX wrapper that owns one vendor-specific ISctxDriverDelegate and forwards each
 * public call to it. The delegate comes from SctxDelegateFactory when the wrapper is built, and it
 * is rebuilt whenever the map reports a vendor change, so it follows the map's current vendor.
 * While no delegate exists, calls do nothing and queries return fixed defaults (0, false or null).
 * Lifecycle calls such as start, stop, location and status updates and navigation hand-offs are
 * synchronized on this wrapper; the other setters and getters, destroy and the vendor-change
 * rebuild are not.
 */
package com.didi.common.navigation;

import android.content.Context;

import com.didi.common.map.Map;
import com.didi.common.map.MapVendor;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.BitmapDescriptor;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.common.navigation.callback.NavLogger;
import com.didi.common.navigation.callback.navi.ILocationChangedListener;
import com.didi.common.navigation.callback.navi.INavigationCallback;
import com.didi.common.navigation.callback.navi.ISearchOffRouteCallback;
import com.didi.common.navigation.callback.navi.ISearchRouteCallback;
import com.didi.common.navigation.data.DriverNavType;
import com.didi.common.navigation.data.DriverProperty;
import com.didi.common.navigation.data.GpsLocation;
import com.didi.common.navigation.data.NaviRoute;
import com.didi.common.navigation.internal.sctx.ISctxDriverDelegate;
import com.didi.hotpatch.Hack;

import java.util.ArrayList;
import java.util.List;

public class SctxDriver {

    /**
     * Null when the map is null, the vendor has no driver adapter or construction failed, which is
     * why every method checks it first. It is protected, so subclasses can read or replace it.
     */
    protected ISctxDriverDelegate mSctxDriver;

    /**
     * With a null map, the factory's NullPointerException is caught in createDelegate and no
     * vendor listener is registered, so every call becomes a no-op for the wrapper's lifetime.
     */
    public SctxDriver(final Context context, final com.didi.common.map.Map map) {
        createDelegate(context, map);
        if (map != null) {
            map.addOnMapVendorChangeListener(new com.didi.common.map.Map.OnMapVendorChangeListener() {
                {
                    // Instance initializer of the listener; its guarded block never runs because
                    // Boolean.FALSE unboxes to false.
                    if (Boolean.FALSE) {
                        try {
                            System.out.println(Hack.class);
                        } catch (Throwable e1) {}
                    }
                }

                @Override
                public void onMapVendorChange(MapVendor vendor) {
                    // Replaces the delegate with a fresh one for the new vendor without calling
                    // stop or destroy on the old one. Nothing set through this wrapper's setters
                    // is copied over, so callers must configure it again after a switch.
                    createDelegate(context, map);
                }
            });
        }
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Catches any Exception, including the NullPointerException a null map raises inside the
     * factory, so an Exception here never escapes the constructor; the failure just leaves
     * mSctxDriver null.
     */
    private void createDelegate(Context context, com.didi.common.map.Map map) {
        try {
            mSctxDriver = SctxDelegateFactory.create(context, map);
        } catch (Exception e) {
            mSctxDriver = null;
        }
    }

    /**
     * 获取剩余时间
     */
    public int getRemainTime() {
        // Returns 0 with no delegate, so a 0 result does not by itself tell an empty remaining
        // time from a missing delegate.
        return null != mSctxDriver ? mSctxDriver.getRemainTime() : 0;
    }

    public void setDriverProperty(DriverProperty prop) {
        if (null != mSctxDriver) {
            mSctxDriver.setDriverProperty(prop);
        }
    }

    /**
     * 设置导航线边距
     *
     * @param left 左边距
     * @param top  上边距
     * @param right 右边距
     * @param bottom 底边距
     */
    public void setNavigationLineMargin(int left, int top, int right, int bottom) {
        if (null != mSctxDriver) {
            mSctxDriver.setNavigationLineMargin(left, top, right, bottom);
        }
    }

    /**
     * 设置定位点图标
     *
     * @param location 定位点图标
     */
    public void setLocationMarkerBitmap(BitmapDescriptor location) {
        if (null != mSctxDriver) {
            mSctxDriver.setLocationMarkerBitmap(location);
        }
    }

    /**
     * 设置车辆图标
     *
     * @param car 车辆图标
     */
    public void setCarMarkerBitmap(BitmapDescriptor car) {
        if (null != mSctxDriver) {
            mSctxDriver.setCarMarkerBitmap(car);
        }
    }

    /**
     * 计算路线的版本号
     *
     * @param clientVersion 版本
     */
    public void setClientVersion(String clientVersion) {
        if (null != mSctxDriver) {
            mSctxDriver.setClientVersion(clientVersion);
        }
    }

    /**
     * 设置计算路线环境
     *
     * @param isDomestic 是否国内
     */
    public void setDriverConfig(boolean isDomestic, DriverNavType type) {
        if (null != mSctxDriver) {
            mSctxDriver.setDriverConfig(isDomestic, type);
        }
    }

    /**
     * 设置日志记录器
     */
    public void setNavLogger(NavLogger navlogger) {
        if (null != mSctxDriver) {
            mSctxDriver.setNavLogger(navlogger);
        }
    }

    /**
     * 设置规划路线回调
     *
     * @param searchrouteCallback 回调监听
     */
    public void setSearchRouteCallbck(ISearchRouteCallback searchrouteCallback) {
        if (null != mSctxDriver) {
            mSctxDriver.setSearchRouteCallbck(searchrouteCallback);
        }
    }

    /**
     * 设置偏航搜路回调
     *
     * @param searcherOffRouteCallback 偏航回调监听
     */
    public void setSearchOffRouteCallback(ISearchOffRouteCallback searcherOffRouteCallback) {
        if (null != mSctxDriver) {
            mSctxDriver.setSearchOffRouteCallback(searcherOffRouteCallback);
        }
    }

    /**
     * @return 此Driver是否在服务中
     */
    public boolean isSctxStarted() {
        // With no delegate this is false, so a wrapper without an adapter always reports not
        // started.
        return null != mSctxDriver ? mSctxDriver.isSctxStarted() : false;
    }

    /**
     * 设置起点终点信息
     *
     * @param loc 位置点
     * @param destPt 终点位置点
     */
    public synchronized void setStartDestinationPosition(GpsLocation loc, LatLng destPt) {
        // Synchronized like start, stop and the location callbacks, so these calls cannot
        // interleave on one wrapper from different threads. The delegate swap on a vendor change
        // does not take this lock.
        if (null != mSctxDriver) {
            mSctxDriver.setStartDestinationPosition(loc, destPt);
        }
    }

    /**
     * 开始sctx服务功能
     *
     * @param orderId 订单ID
     * @param bussType 当前业务类型
     */
    public synchronized void start(String orderId, int bussType, int ct) {
        // Passes orderId, bussType and ct through unchanged; with no delegate the start is
        // silently dropped and isSctxStarted keeps returning false.
        if (null != mSctxDriver) {
            mSctxDriver.start(orderId, bussType, ct);
        }
    }

    /**
     * 设置定位点构图是否可见
     *
     * @param visible 是否可见
     */
    public void setMarkerOvelayVisible(boolean visible) {
        if (null != mSctxDriver) {
            mSctxDriver.setMarkerOvelayVisible(visible);
        }
    }

    /**
     * 关闭sctx服务功能
     */
    public synchronized void stop() {
        if (null != mSctxDriver) {
            mSctxDriver.stop();
        }
    }

    /**
     * 设置获取最新定位监听器
     *
     * @param listener 回调监听
     */
    public void setGetLatestLocationListener(ILocationChangedListener listener) {
        if (null != mSctxDriver) {
            mSctxDriver.setGetLatestLocationListener(listener);
        }
    }

    /**
     * 暂停Sctx服务
     */
    public synchronized void pause4Navigation(DidiNavigation navigation) {
        // pause4Navigation, startSctxNavi and resumeAfterNavigation all take the navigation
        // instance and are synchronized, so one hand-off call finishes before another starts on
        // this wrapper.
        if (null != mSctxDriver) {
            mSctxDriver.pause4Navigation(navigation);
        }
    }

    /**
     * 开始导航
     */
    public synchronized ArrayList<NaviRoute> startSctxNavi(DidiNavigation navigation) {
        // Returns null rather than an empty list when no delegate exists, so callers must
        // null-check the route list.
        return null != mSctxDriver ? mSctxDriver.startSctxNavi(navigation) : null;
    }

    /**
     * 在导航结束之后，恢复Sctx服务
     */
    public synchronized void resumeAfterNavigation(DidiNavigation navigation) {
        if (null != mSctxDriver) {
            mSctxDriver.resumeAfterNavigation(navigation);
        }
    }

    /**
     * 设置导航回调
     *
     * @param callback 回调监听
     */
    public void setNaviCallback(INavigationCallback callback) {
        if (null != mSctxDriver) {
            mSctxDriver.setNaviCallback(callback);
        }
    }

    /**
     * 当前可视区域缩放到导航线路
     */
    public void zoomToNaviRoute(List<LatLng> points4AvoidLabel) {
        // Single-list overload; the overload below also passes map elements. Both are no-ops
        // without a delegate.
        if (null != mSctxDriver) {
            mSctxDriver.zoomToNaviRoute(points4AvoidLabel);
        }
    }

    /**
     * 当前可视区域缩放到导航线路
     */
    public void zoomToNaviRoute(List<LatLng> pointsList, List<IMapElement> listWayStops) {
        if (null != mSctxDriver) {
            mSctxDriver.zoomToNaviRoute(pointsList, listWayStops);
        }
    }

    /**
     * 添加 ZoomPoints 和 避让的点Element
     */
    public void setZoomPointsElements(List<LatLng> pointsList, List<IMapElement> listWayStops) {
        if (null != mSctxDriver) {
            mSctxDriver.setZoomPointsElements(pointsList, listWayStops);
        }
    }

    /**
     * 添加 points
     */
    public void setZoomPoints(List<LatLng> pointsList) {
        if (null != mSctxDriver) {
            mSctxDriver.setZoomPoints(pointsList);
        }
    }

    /**
     * @return 返回Marker类型，内容为车辆marker
     */
    public Marker getCarMarker() {
        // Returns null when there is no delegate.
        return null != mSctxDriver ? mSctxDriver.getCarMarker() : null;
    }

    /**
     * 设置当前状态
     */
    public synchronized void onStatusUpdate(String type, int accuracy, String packageName) {
        if (null != mSctxDriver) {
            mSctxDriver.onStatusUpdate(type, accuracy, packageName);
        }
    }

    /**
     * 位置更新
     *
     * @param loc 当前位置
     */
    public synchronized void onLocationChanged(GpsLocation loc, int bearing, String roadName) {
        // Bearing and roadName pass through unchanged; being synchronized, a location update never
        // runs in the middle of start or stop on this wrapper.
        if (null != mSctxDriver) {
            mSctxDriver.onLocationChanged(loc, bearing, roadName);
        }
    }

    /**
     * 重试次数
     * @param count 次数
     */
    public synchronized void setRetryCount(int count) {
        if (null != mSctxDriver) {
            mSctxDriver.setRetryCount(count);
        }
    }

    /**
     * 修改终点信息
     * @param destPt 终点位置点
     */
    public synchronized void modifyDestination(LatLng destPt) {
        if (null != mSctxDriver) {
            mSctxDriver.modifyDestination(destPt);
        }
    }

    /**
     * @return 当前是否到达终点
     */
    public synchronized boolean isArriveDest() {
        // Returns false without a delegate, as does checkNaviRequriedOptions below.
        return null != mSctxDriver ? mSctxDriver.isArriveDest() : false;
    }

    /**
     * 检查导航所需选项
     */
    public synchronized boolean checkNaviRequriedOptions() {
        return null != mSctxDriver ? mSctxDriver.checkNaviRequriedOptions() : false;
    }

    /**
     * 销毁
     */
    public void destroy() {
        // Forwards to the delegate when present and, unlike the lifecycle calls, is not
        // synchronized.
        if (null != mSctxDriver) {
            mSctxDriver.destroy();
        }
    }
}
