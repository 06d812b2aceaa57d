/*
 * Base contract shared by the driver bar views as a ComponentHost: reset, listener, driver
 * binding, driver photo, expand state, action prompt and per-anchor tips.
 */
package com.didi.onecar.component.driverbar.custom.view;

import android.graphics.Bitmap;
import android.view.View;

import com.didi.onecar.base.ComponentHost;
import com.didi.onecar.component.driverbar.model.DriverInfo;
import com.didi.onecar.component.driverbar.view.IDriverBarView;

public interface DriverBarViewApi extends ComponentHost {

    /**
     * 初始化界面
     */
    void resetView();

    /**
     * 设置展开/收起监听
     *
     * @param listener
     */
    void setDriverBarListener(IDriverBarView.DriverBarListener listener);

    /**
     * In AbstractDriverBarView this resets the view, stores the info and starts loading the driver
     * photo.
     */
    void bindDriverInfo(DriverInfo driverInfo);

    /**
     * 设置司机图像
     *
     * @param bitmap
     */
    void setDriverIcon(Bitmap bitmap);

    void setExpandable(boolean expandable);

    void showAction(String text, IDriverBarView.ActionCallback actionCallback);

    /**
     * Drawable id shown when no driver photo is available.
     */
    int getDefaultDriverIconId();

    void showTips(View anchor, String tipsString);

    void hideTips(View anchor);
}
