/*
 * Supplies a map Padding value through its single method.
 */
package com.didi.map.flow.scene.global;

import com.didi.common.map.model.Padding;

public interface IPaddingGetter {
    Padding getPadding();
}
