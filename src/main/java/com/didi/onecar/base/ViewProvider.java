package com.didi.onecar.base;

import android.view.View;

/**
 * 能够提供View的接口
 */
public interface ViewProvider {

    /**
     * 获取内容视图
     */
    View getView();
}
