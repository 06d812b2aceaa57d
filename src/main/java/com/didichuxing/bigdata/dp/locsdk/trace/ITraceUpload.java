/*
 * Contract for a location-trace recorder: the caller starts and stops it with a Handler, gives it
 * user, version and listener details, feeds it location points, and asks it to upload the traces
 * it has cached.
 */
package com.didichuxing.bigdata.dp.locsdk.trace;

import android.os.Handler;

public interface ITraceUpload {
    /**
     * 上传Trace功能相关，初始化
     */
    public void onStart(Handler traceHandler);
    /**
     * 上传Trace功能相关，销毁
     */
    public void onStop();
    /**
     * 设置用户手机号
     */
    public void onObtainPhone(String phone);
    /**
     * 设置App版本
     */
    public void onSetAppVersion(String app_version);
    /**
     * 插入轨迹点
     */
    public void insertPoint(long timeStamp, String coordtype, double lat, double lng, float accuracy, String provider, long fetchDelta);
    /**
     * 上传本地缓存的轨迹
     */
    public void uploadTrace();
    /**
     * 设置定位监听列表
     */
    void setListenersInfo(StringBuilder listenersInfo);
}
