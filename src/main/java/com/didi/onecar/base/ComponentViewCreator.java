/*
 * Builds a component's view by component name under a given parent view and returns it as a
 * ViewProvider.
 */
package com.didi.onecar.base;

import android.view.ViewGroup;

/**
 * 组件view的创建
 */
public interface ComponentViewCreator {

    ViewProvider createCompView(ViewGroup parentView, String compName);
}
