/*
 * Driver subtype that adds a debug status number and a detail string. drawDebugStatusLabel parses
 * the detail as JSON and reads its color key. It draws a badge only when the status isn't -1.
 */
package com.garmetro.guarana.component.carsliding.model;

import com.didi.sdk.map.mapbusiness.carsliding.model.Driver;

/**
 * des:用于存储车的调试信息
 */
public class CarDriverModel extends Driver {
    /**
     * 调试状态,用于地图上显示司机标签,为-1时不绘制标签
     */
    public int debugStatus;

    /**
     * 调试状态说明
     */
    public String debugStatusDetail;

    public CarDriverModel(String carId) {
        super(carId);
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
