/*
 * Contract for the driver bar component as a container component and component host. It takes
 * driver data and a bar type, expands and collapses with listener callbacks and toggles the
 * visibility of its entries. Callers can supply entry views through ViewCreator. Its nested
 * listener and callback interfaces carry events back to the caller.
 */
package com.didi.onecar.component.driverbar.view;

import android.view.View;
import android.view.ViewGroup;

import com.didi.onecar.base.ComponentHost;
import com.didi.onecar.base.ContainerComponent;
import com.didi.onecar.component.driverbar.custom.imentra.view.IMEntranceLayout;
import com.didi.onecar.component.driverbar.model.DriverInfo;

/**
 * 抽象的司机信息界面
 */
public interface IDriverBarView extends ContainerComponent, ComponentHost {

    void setExpandListener(ExpandListener expandListener);

    /**
     * 设置司机信息
     *
     * @param driverInfo
     */
    void setDriverInfo(DriverInfo driverInfo);

    /**
     * 设置司机和车的信息容器类型
     *
     * @param barType
     */
    void setBarType(DriverBarType barType);

    @Override
    void setVisibleDelayed(boolean visible, long duration);

    /**
     * 设置展开/收起监听
     *
     * @param listener
     */
    void setDriverBarListener(DriverBarListener listener);

    void setHeightChangeListener(HeightChangeListener heightChangeListener);

    /**
     * 设置标题
     *
     * @param title
     */
    void setTitle(String title);

    void setViewCreator(ViewCreator viewCreator);

    /**
     * AbstractDriverBarView calls getView with the target container, the position it was given and
     * "message" or "call" as compType; a null return adds nothing.
     */
    interface ViewCreator {
        View getView(ViewGroup parent, int type, String compType);

    }

    /**
     * 动作动画展示
     *
     * @param text
     * @param callback
     */
    void showAction(String text, ActionCallback callback);

    void setExpandClickable(boolean expandClickable);

    interface ActionCallback {
        void onAction();
    }

    @Deprecated
    IMEntranceLayout getIMEntranceView();

    boolean isExpanded();

    boolean isAnimating();

    void collapse();

    void expand();

    interface ExpandListener {
        void onExpandChanged(boolean isExpand);
    }


    enum DriverBarType {
        COMMON,
        COMMON_WITH_CAR_ICON

    }

    void setIMVisible(int visible);

    void setOrderCountVisible(int visible);

    void setStarViewVisible(int visible);

    void setCallViewVisible(int visible);

    /**
     * The bar's taps: the call entry, the message (IM) entry, the driver's photo and the car's
     * service type.
     */
    interface DriverBarListener {
        void onCallClick();

        void onIMEntranceClick();

        void onDriverIconClick();

        void onServiceTypeClick();
    }

    interface HeightChangeListener {
        void heightChange();
    }
}
