/*
 * Serializable data holder for one driver and car shown in the driver bar; every field is public
 * and mutable, with no checks. When a driver is bound, AbstractDriverBarView reads driverPhotoUrl,
 * where empty means no photo request. It also reads defaultPhotoSourceId, where 0 means the shared
 * head drawable, and driverIconClickable.
 */
package com.didi.onecar.component.driverbar.model;

import java.io.Serializable;
import java.util.List;

public class DriverInfo implements Serializable {

    // 司机ID
    public String driverId;
    // 司机名字
    public String driverName;
    // 司机头像地址
    public String driverPhotoUrl;
    // 默认司机头像id
    public int defaultPhotoSourceId;
    // 司机星级
    public double starLevel;
    //接驾中司机虚线内文案
    public String platName;
    //车型
    public String carType ;

    public String carIconUrl;
    // 默认车辆图标id
    public int defaultCarIconSourceId;
    //司机提供的服务
    public String operations;
    // 总接单量
    public int orderCount;
    /**
     * 最低接单量
     */
    public int leastOrderCount;
    public List<Integer> payMethod;
    // 司机头像是否可点击
    public boolean driverIconClickable;
    // 车牌号
    public String driverNumber;
    // 司机订单提示
    public CharSequence driverOrderText;
    //认证宣导文字
    public String authMsg;


    /**
     * Leaves out defaultCarIconSourceId, payMethod and driverOrderText; string fields are wrapped
     * in quotes, so a null one prints as 'null'.
     */
    @Override
    public String toString() {
        return "DriverInfo{" +
                "driverId='" + driverId + '\'' +
                ", driverName='" + driverName + '\'' +
                ", driverPhotoUrl='" + driverPhotoUrl + '\'' +
                ", defaultPhotoSourceId=" + defaultPhotoSourceId +
                ", starLevel=" + starLevel +
                ", platName='" + platName + '\'' +
                ", carType='" + carType + '\'' +
                ", carIconUrl='" + carIconUrl + '\'' +
                ", operations='" + operations + '\'' +
                ", orderCount=" + orderCount +
                ", leastOrderCount=" + leastOrderCount +
                ", driverIconClickable=" + driverIconClickable +
                ", driverNumber='" + driverNumber + '\'' +
                ", authMsg='" + authMsg + '\'' +
                '}';
    }
}
