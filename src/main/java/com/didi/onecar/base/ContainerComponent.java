/*
 * A view provider that can be shown or hidden at once or after a delay, and that exposes a
 * container view for child components.
 */
package com.didi.onecar.base;

import android.view.View;

/**
 * 可能包含其它组件的组件实现本接口
 */
public interface ContainerComponent extends ViewProvider {

    void setVisible(boolean visible);

    void setVisibleDelayed(boolean visible, long delay);

    /**
     * 给子组件提供的父容器View
     */
    View getContainerView();
}
