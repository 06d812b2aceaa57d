/*
 * View contract for the car-type row: it shows a label and icon, passes taps and wheel choices to
 * listeners, and shows or dismisses a wheel popup built from a list of tabs.
 */
package com.didi.onecar.component.cartype.view;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.didi.onecar.base.ViewProvider;
import com.didi.sdk.misconfig.model.tab.SecondTabInfo;

import java.util.List;

public interface CarTypeView extends ViewProvider {
    void setIcon(Drawable iconDrawable);

    void setMessage(String msg);

    /**
     * 设置点击监听
     * @param listener 监听器
     */
    void setClickListener(View.OnClickListener listener);

    /**
     * 设置滑轮选择监听
     */
    void setWheelListener(WheelSelectListener listener);

    /**
     * 设置是否可点击的状态
     */
    void setEnabledState(boolean enabled);

    /**
     * Builds the wheel's options from the tabs' names, in list order.
     */
    void showCarTypes(List<SecondTabInfo> data);

    /**
     * 设置滑轮默认选中，显示滑轮
     */
    void showWheelDialog(int lastSelected);

    /**
     * 消失滑轮弹层
     */
    void dismissWheel();

    /**
     * 滑轮选择的监听器
     */
    interface WheelSelectListener {
        /**
         * The index refers to the list last given to showCarTypes.
         */
        void onWheelSelected(int select);
    }
}
