/*
 * Passenger-side SCTX wrapper around one ISctxPassengerDelegate, which SctxDelegateFactory creates
 * with the client version and recreates whenever the map switches vendor. The map and the vendor
 * listener are kept in fields so destroy can unregister the listener before destroying the
 * delegate. Calls forward to the delegate only when it exists; otherwise setters do nothing and
 * queries return defaults. Some defaults are not obvious: true for auto-zoom, an empty byte array
 * for the route request and -1 for the parse result. No method here is synchronized.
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
import com.didi.common.navigation.callback.sctx.IAttachRouteCallback;
import com.didi.common.navigation.callback.sctx.IRoutePersonalCallback;
import com.didi.common.navigation.callback.sctx.ISctxRouteChangeCallback;
import com.didi.common.navigation.callback.sctx.ISctxRoutePassPointInfoCallback;
import com.didi.common.navigation.internal.sctx.ISctxPassengerDelegate;
import com.didi.hotpatch.Hack;

import java.util.List;

public class SctxPassenger {
    /**
     * Null when construction failed or the vendor has no passenger adapter; it is reassigned on
     * each vendor change.
     */
    protected ISctxPassengerDelegate mSctxPassenger;
    /**
     * Kept so destroy can remove the listener from the same map it was added to.
     */
    private com.didi.common.map.Map map;
    /**
     * Held in a field so the same instance can be passed to removeOnMapVendorChangeListener in
     * destroy.
     */
    private com.didi.common.map.Map.OnMapVendorChangeListener vendorChangeListener;

    /**
     * @param context 上下文
     * @param clientVersion 客户端版本
     */
    public SctxPassenger(final Context context, final com.didi.common.map.Map map, final String clientVersion) {
        // The map must be non-null. createDelegate swallows the factory's NullPointerException,
        // but registering the listener below then throws it out of the constructor.
        this.map = map;
        createDelegate(context, this.map, clientVersion);
        vendorChangeListener = new com.didi.common.map.Map.OnMapVendorChangeListener() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e1) {}
                }
            }

            @Override
            public void onMapVendorChange(MapVendor vendor) {
                // Rebuilds with the map's own context, not the context given to the constructor,
                // and with the constructor's clientVersion. A later setClientVersion value is not
                // carried over, nor is any other setting made through this wrapper.
                createDelegate(SctxPassenger.this.map.getContext(), SctxPassenger.this.map, clientVersion);
            }
        };
        SctxPassenger.this.map.addOnMapVendorChangeListener(vendorChangeListener);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Any Exception, including NullPointerException for a null map, leaves mSctxPassenger null
     * instead of propagating.
     */
    private void createDelegate(Context context, com.didi.common.map.Map map, final String clientVersion) {
        try {
            mSctxPassenger = SctxDelegateFactory.create(context, map, clientVersion);
        } catch (Exception e) {
            mSctxPassenger = null;
        }
    }

    public void setAttachRouteCallback(IAttachRouteCallback callback) {
        if (null != mSctxPassenger) {
            mSctxPassenger.setAttachRouteCallback(callback);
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
        if (null != mSctxPassenger) {
            mSctxPassenger.setNavigationLineMargin(left, top, right, bottom);
        }
    }

    /**
     * 是否自动缩放到导航路线
     *
     * @param enable 是否自动缩放
     */
    public void setAutoZoomToNaviRoute(boolean enable) {
        if (null != mSctxPassenger) {
            mSctxPassenger.setAutoZoomToNaviRoute(enable);
        }
    }

    /**
     * @return 是否自动缩放到导航路线，未初始化时为true
     */
    public boolean isAutoZoomToNaviRoute() {
        // Defaults to true with no delegate, unlike isShown, which defaults to false.
        return null != mSctxPassenger ? mSctxPassenger.isAutoZoomToNaviRoute() : true;
    }

    /**
     * 设置司机点的图标
     *
     * @param car 车辆图标
     */
    public void setCarMarkerBitmap(BitmapDescriptor car) {
        if (null != mSctxPassenger) {
            mSctxPassenger.setCarMarkerBitmap(car);
        }
    }

    public void setCarAnimateDuration(int duration) {
        if (null != mSctxPassenger) {
            mSctxPassenger.setCarAnimateDuration(duration);
        }
    }

    public void setRouteChangeCallback(ISctxRouteChangeCallback callback) {
        if (null != mSctxPassenger) {
            mSctxPassenger.setRouteChangeCallback(callback);
        }
    }

    public void setRoutePassPointInfoCallback(ISctxRoutePassPointInfoCallback callback) {
        if (null != mSctxPassenger) {
            mSctxPassenger.setRoutePassPointInfoCallback(callback);
        }
    }

    /**
     * 设置订单信息
     *
     * @param orderId 订单ID
     * @param orderStatus 订单当前信息
     * @param bussType 当前业务类型
     * @param startPosition 起始位置
     * @param destPosition 目的地位置信息
     * @param wayPostion 中间停靠点位置
     * @param driverUid 司机ID
     * @param vehicleId 司机车辆ID
     */
    public void setOrderProperty(String orderId , int orderStatus, int bussType, LatLng startPosition,
            LatLng destPosition, LatLng wayPostion, String driverUid, long vehicleId) {
        if (null != mSctxPassenger) {
            mSctxPassenger.setOrderProperty(orderId, orderStatus, bussType, startPosition, destPosition,
                    wayPostion, driverUid, vehicleId);
        }
    }

    /**
     * Same as the overload above, but also passes the additional string, reaching the delegate's
     * nine-argument setOrderProperty.
     */
    public void setOrderProperty(String orderId , int orderStatus, int bussType, LatLng startPosition,
            LatLng destPosition, LatLng wayPostion,  String driverUid, long vehicleId, String additional) {
        if (null != mSctxPassenger) {
            mSctxPassenger.setOrderProperty(orderId, orderStatus, bussType, startPosition, destPosition,
                    wayPostion, driverUid, vehicleId, additional);
        }
    }

    public void show() {
        if (null != mSctxPassenger) {
            mSctxPassenger.show();
        }
    }

    public void hide() {
        if (null != mSctxPassenger) {
            mSctxPassenger.hide();
        }
    }

    public boolean isShown() {
        return null != mSctxPassenger ? mSctxPassenger.isShown() : false;
    }

    /**
     * 获取订单路线请求体
     * @return 请求体，未初始化时为空数组
     */
    public byte[] getOrderRouteRequest() {
        // With no delegate the result is a new zero-length array, not null, so its length can be
        // read directly in that case.
        return null != mSctxPassenger ? mSctxPassenger.getOrderRouteRequest() : new byte[0];
    }

    /**
     * 传入订单路线返回体
     * @param data 返回体
     */
    public void setOrderRouteResponse(byte[] data) {
        if (null != mSctxPassenger) {
            mSctxPassenger.setOrderRouteResponse(data);
        }
    }

    /**
     * @return 返回当前路线ID
     */
    public long getCurrentRouteId() {
        return null != mSctxPassenger ? mSctxPassenger.getCurrentRouteId() : 0;
    }

    /**
     * @return 返回当前阶段
     */
    public int getOrderStage() {
        return null != mSctxPassenger ? mSctxPassenger.getOrderStage() : 0;
    }

    /**
     * @return 返回当前司机位置
     */
    public LatLng getCurrentDriverPosition() {
        // Returns null without a delegate, so callers must check before using the position.
        return null != mSctxPassenger ? mSctxPassenger.getCurrentDriverPosition() : null;
    }

    /**
     * 移除地图厂商变化监听并销毁
     */
    public void destroy() {
        // Unregisters the listener first, so a vendor change after destroy cannot build a fresh
        // delegate.
        if (this.map != null && vendorChangeListener!=null) {
            this.map.removeOnMapVendorChangeListener(vendorChangeListener);
        }
        if (null != mSctxPassenger) {
            mSctxPassenger.destroy();
        }
    }

    /**
     * 获取剩余时间
     */
    public int getLeftEta() {
        // getLeftEta and getLeftDistance both return 0 without a delegate, the same value as a
        // real zero remainder.
        return null != mSctxPassenger ? mSctxPassenger.getLeftEta() : 0;
    }

    /**
     * 获取剩余路程
     */
    public int getLeftDistance() {
        return null != mSctxPassenger ? mSctxPassenger.getLeftDistance() : 0;
    }

    /**
     * @return 获取车辆Marker
     */
    public Marker getCarMarker() {
        return null != mSctxPassenger ? mSctxPassenger.getCarMarker() : null;
    }

    /**
     * 【已废弃】
     * 设置缩放地图
     */
    @Deprecated
    public void zoomToNaviRoute() {
        // The deprecated no-argument form still forwards to the delegate; the overloads below take
        // explicit points and, optionally, map elements to avoid.
        if (null != mSctxPassenger) {
            mSctxPassenger.zoomToNaviRoute();
        }
    }

    /**
     * 设置日志记录器
     */
    public void setNavLogger(NavLogger navlogger) {
        if (null != mSctxPassenger) {
            mSctxPassenger.setNavLogger(navlogger);
        }
    }

    /**
     * 是否去除SCTX 历史导航线
     * @param eraseLine true 去除
     */
    public void setEraseHistoryTrack(boolean eraseLine) {
        if (null != mSctxPassenger) {
            mSctxPassenger.setEraseHistoryTrack(eraseLine);
        }
    }

    public void zoomToNaviRoute(List<LatLng> pointsList, List<IMapElement> listWayStops) {
        if (null != mSctxPassenger) {
            mSctxPassenger.zoomToNaviRoute(pointsList, listWayStops);
        }
    }

    public void zoomToNaviRoute(List<LatLng> list) {
        if (null != mSctxPassenger) {
            mSctxPassenger.zoomToNaviRoute(list);
        }
    }

    /**
     * 添加 ZoomPoints 和 避让的点Element
     */
    public void setZoomPointsElements(List<LatLng> pointsList, List<IMapElement> listWayStops) {
        if (null != mSctxPassenger) {
            mSctxPassenger.setZoomPointsElements(pointsList, listWayStops);
        }
    }

    /**
     * 添加 points
     */
    public void setZoomPoints(List<LatLng> pointsList) {
        if (null != mSctxPassenger) {
            mSctxPassenger.setZoomPoints(pointsList);
        }
    }
    /**
     * 设置是否启用路况下载
     * @param enable 是否启用
     */
    public void setTrafficDownloaderEnabled(boolean enable) {
        if (null != mSctxPassenger) {
            mSctxPassenger.setTrafficDownloaderEnabled(enable);
        }
    }

    /**
     * 设置路线个性化回调
     * @param callback 回调
     */
    public void setRoutePersonalCallback(IRoutePersonalCallback callback) {
        if (null != mSctxPassenger) {
            mSctxPassenger.setRoutePersonalCallback(callback);
        }
    }

    /**
     * 设置客户端版本号
     * @param clientVersion 版本号
     */
    public void setClientVersion(String clientVersion) {
        if (null != mSctxPassenger) {
            mSctxPassenger.setClientVersion(clientVersion);
        }
    }

    /**
     * 设置当前的业务类型
     * @param bizType 业务类型的值
     */
    public void setPsgBizType(int bizType) {
        if (null != mSctxPassenger) {
            mSctxPassenger.setPsgBizType(bizType);
        }
    }

    /**
     * 设置是否使用调试地址
     * @param isDebug 是否调试
     */
    public void setDebugUrls(boolean isDebug) {
        if (null != mSctxPassenger) {
            mSctxPassenger.setDebugUrls(isDebug);
        }
    }

    /**
     * 设置拉取路线的返回信息
     * @param orderRoute 拉取路线的返回信息
     * @param isOffLine 是否为离线数据
     */
    public void setOrderRouteResponse(byte[] orderRoute, boolean isOffLine) {
        // Marks the data as offline or not; the one-argument form above reaches a different
        // delegate method that takes no flag.
        if (null != mSctxPassenger) {
            mSctxPassenger.setOrderRouteResponse(orderRoute, isOffLine);
        }
    }

    /**
     * @return 路线解析结果，未初始化时为-1
     */
    public int getOrderRouteParseRet() {
        // Returns -1 without a delegate, the only query here with a negative default.
        return null != mSctxPassenger ? mSctxPassenger.getOrderRouteParseRet() : -1;
    }
}
