/*
 * Declares the fuller driver bar view. On top of the base API it sets all driver data at once,
 * sets the order text and toggles the call, message, order count and star views. It also adds
 * message and call entry views through a ViewCreator.
 */
package com.didi.onecar.component.driverbar.custom.view;

import com.didi.onecar.component.driverbar.model.DriverInfo;
import com.didi.onecar.component.driverbar.view.IDriverBarView;

public interface DriverBarExtendedView extends DriverBarViewApi {

    /**
     * 一次性设置司机界面的所有信息
     *
     * @param driverInfo
     */
    void updateDriverInfo(DriverInfo driverInfo);


    void setOrderText(String orderText);

    void setCallViewVisible(int visibility);

    void setIMVisible(int visibility);

    void setOrderCountVisible(int visibility);

    void setStarViewVisible(int visibility);

    void setExpandClickable(boolean expandClickable);

    /**
     * Takes the order tip of setOrderText away again.
     */
    void isActivityDestroyed();

    void addIMView(int index, IDriverBarView.ViewCreator creator);

    void addCallView(int index, IDriverBarView.ViewCreator creator);
}
