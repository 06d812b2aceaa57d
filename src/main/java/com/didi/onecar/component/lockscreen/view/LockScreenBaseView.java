/*
 * Marker interface for lock screen views; it adds no members to ViewProvider.
 */
package com.didi.onecar.component.lockscreen.view;

import com.didi.onecar.base.ViewProvider;

public interface LockScreenBaseView extends ViewProvider {
}
