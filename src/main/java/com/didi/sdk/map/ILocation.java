/*
 * Declares the contract for a map's own-location layer: callbacks for locate status, locate errors
 * and new fixes, plus operations on the location marker, its info-window bubble and the
 * reset-location button. In this package, Location implements it directly, and LocationWrapper
 * implements it by forwarding to another ILocation.
 */
package com.didi.sdk.map;

import android.view.View;

import com.didi.common.map.Map;
import com.didi.common.map.model.Marker;
import com.didichuxing.bigdata.dp.locsdk.DIDILocation;
import com.didichuxing.bigdata.dp.locsdk.ErrInfo;

import java.util.ArrayList;

/**
 * 地图定位类，跟踪定位点marker，提供获取定位点方法
 */
public interface ILocation {

    /**
     * 定位状态更新监听
     */
    public interface ILocateStatusListener {
        public void onStatusUpdate(String provider, int status, String info);
    }

    /**
     * 定位error回调
     */
    public interface ILocationErrorListener {
        void onLocationError(int errNo, ErrInfo info);
    }

    /**
     * 定位结果回调
     */
    public interface ILocationChangedListener {
        /**
         * called when location changed
         */
        void onLocationChanged(DIDILocation location);
    }

    /**
     * 获取定位的marker
     */
    public ArrayList<Marker> getMyLocationMarker();

    /**
     * 设置定位点的可见性
     * 
     * @param visible
     *            true: 设置可见， false 设置不可见
     */
    public void setLocationMarkerVisible(boolean visible);

    /**
     * 设置定位点InfoWindow的点击监听事件
     */
    public void setOnInfoWindowClickListener(Map.OnInfoWindowClickListener listener);

    /**
     * 设置重置定位按钮的可见性
     */
    public void setResetBtnVisible(boolean visible);

    /**
     * The margins are passed on unchanged; Location hands them to its ResetLocationDelegate and
     * drops the call when it has none.
     */
    public void setResetBtnPosition(int marginLeft, int marginRight);

    /**
     * 设置重置定位按钮的监听事件
     */
    public void setResetBtnListener(ResetBtnListener listener);

    /**
     * 移除重置按钮
     */
    public void removeResetBtn();

    /**
     * In Location this removes the marker from the map, and does nothing when no marker was
     * created; LocationWrapper skips it while locked.
     */
    public void removeMyLocationMarker();

    /**
     * 显示定位bubble
     */
    public void showBubble(View... views);

    /**
     * 隐藏定位bubble
     */
    public void hideBubble();
}
