/*
 * Marker type for dynamic price views; it adds nothing to ViewProvider.
 */
package com.didi.onecar.component.dynamicprice.view;

import com.didi.onecar.base.ViewProvider;

public interface ComponentView extends ViewProvider {
}
