/*
 * Declares what a departure presenter uses to drive its map pin view: fragment attachment and
 * removal, pin movement, address and title display, loading and enabled state, map covers, and
 * reactions to app state and login. The presenter calls moveToLatLng with animation for refresh
 * events and without it for start-page picks.
 */
package com.didi.onecar.component.departure.view;

import android.support.v4.app.Fragment;

import com.didi.common.map.model.LatLng;
import com.didi.onecar.base.ViewProvider;
import com.didi.sdk.map.mapbusiness.departure.DepartureController;

public interface DepartureView extends ViewProvider {
    /**
     * Called by the presenter when it is removed.
     */
    void removeView();
    /**
     * Called by the presenter in onAdd with its host fragment.
     */
    void attachFragment(Fragment parent);
    /**
     * 大头针的移动
     */
    void moveToLatLng(LatLng latLng, boolean animate);

    /**
     * 设置出发地变化监听
     */
    void setAddressChangedListener(DepartureController.OnDepartureAddressChangedListener listener);

    /**
     * 标题展示
     */
    void showTitle(String title);

    /**
     * 副标题展示
     */
    void showSubtitle(String city, String text);

    /**
     * 地址展示
     */
    void showAddressInfo(String city, String poiId, String address, String fullAddress);

    /**
     * 设置loading
     */
    void setLoading(boolean show);

    /**
     * 地图覆盖物的展示
     */
    void showMapCovers();

    /**
     * 标题展示
     */
    void setDepartureText(String title, String poiId);

    /**
     * 设置是否可用
     */
    void setEnabled(boolean enabled);

    /**
     * 隐藏地图覆盖物
     */
    void hideMapCovers();

    /**
     * 隐藏地址
     */
    void hideAddressInfo();

    /**
     * 重置View
     */
    void resetView();

    /**
     * 获取屏幕中心经纬度
     */
    LatLng getCenterLatLng();

    /**
     * App退到background
     */
    void onAppBackground();

    /**
     * App回到前台
     */
    void onAppForeground();

    /**
     * 登陆成功
     */
    void onLoginSuccess();
}
