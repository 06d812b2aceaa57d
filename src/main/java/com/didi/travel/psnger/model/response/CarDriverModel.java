/*
 * Extends the map layer's Driver with a warning flag and its message, read and written through
 * plain getters and setters.
 */
package com.didi.travel.psnger.model.response;

import com.didi.sdk.map.mapbusiness.carsliding.model.Driver;

public class CarDriverModel extends Driver {

    /**
     * 0：没有预警 ，1：有预警
     */
    public int debugStatus;

    /**
     * 预警提示信息
     */
    public String debugStatusDetail;

    /**
     * Only the driver id goes to Driver. debugStatus starts at 0, which means no warning, and the
     * detail stays null until set.
     */
    public CarDriverModel(String driverId) {
        super(driverId);
    }

    public int getDebugStatus() {
        return debugStatus;
    }

    public void setDebugStatus(int debugStatus) {
        this.debugStatus = debugStatus;
    }

    public String getDebugStatusDetail() {
        return debugStatusDetail;
    }

    public void setDebugStatusDetail(String debugStatusDetail) {
        this.debugStatusDetail = debugStatusDetail;
    }
}
