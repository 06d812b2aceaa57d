/*
 * Narrower driver bar view that adds to the base API a single call setting all driver data at
 * once.
 */
package com.didi.onecar.component.driverbar.custom.view;

import com.didi.onecar.component.driverbar.model.DriverInfo;

public interface DriverBarInfoView extends DriverBarViewApi {

    /**
     * 一次性设置司机界面的所有信息
     *
     * @param driverInfo
     */
    void updateDriverInfo(DriverInfo driverInfo);
}
