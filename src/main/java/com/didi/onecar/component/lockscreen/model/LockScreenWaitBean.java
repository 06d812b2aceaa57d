/*
 * Serializable data carrier for the lock-screen wait and arrival views. LockScreenFlowPresenter
 * casts its wait-driver and driver-arrive event payloads to this type and passes them to the view.
 * Distance and minutes are stored as ready-made strings, each with its own unit string.
 */
package com.didi.onecar.component.lockscreen.model;

import com.didi.common.map.model.LatLng;

import java.io.Serializable;

public class LockScreenWaitBean implements Serializable {

    /** 带默认值的变量 */
    // 拆单
    public boolean isSplit = true;
    // 是否是预约单
    public boolean isBooking = false;

    /** 普通变量 */
    public String carInfo;
    public String carNo;
    public String distance;
    public String disUnit;
    public String minute;
    public String minUnit;
    public String numberUnit;
    // 车辆在Map上对应的Tag
    public String carMarkerTag;
    public LatLng startAdr;
    // 是否是拼车
    public boolean isCarpool;
    // 标题
    public String title;

    // 乘中Extra数据
    public boolean isBegin;

    /**
     * 60 * 60 * 1000 = 3,600,000 milliseconds, one hour.
     */
    public static final long ONE_HOUR_MILLIS = 60 * 60 * 1000;

    /**
     * Builds a debug string of the display fields; isSplit, numberUnit and isCarpool are not part
     * of it.
     */
    public String toString() {
        return "LockScreenWaitBean{" +
                "carInfo='" + carInfo + '\'' +
                ", carNo='" + carNo + '\'' +
                ", distance='" + distance + '\'' +
                ", disUnit='" + disUnit + '\'' +
                ", minute='" + minute + '\'' +
                ", minUnit='" + minUnit + '\'' +
                ", carMarkerTag=" + carMarkerTag +
                ", startAdr=" + startAdr +
                ", title='" + title + '\'' +
                ", isBooking=" + isBooking +
                ", isBegin= " + isBegin +
                '}';
    }
}
