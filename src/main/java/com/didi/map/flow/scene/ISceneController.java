/*
 * Base controller contract: fit the map view to the scene's content within the given padding.
 */
package com.didi.map.flow.scene;

import android.support.annotation.NonNull;

import com.didi.common.map.model.Padding;

/**
 * interface of scene's controller
 */

public interface ISceneController {
    void doBestView(@NonNull Padding padding);
}
