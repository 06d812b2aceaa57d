/*
 * Receives bicycle-marker clicks; its result becomes the map marker click listener's result.
 */
package com.didi.map.flow.scene.mainpage.ofo.contract;

import com.didi.common.map.model.Marker;
import com.didi.map.flow.scene.mainpage.ofo.model.OfoBicycleInfo;

public interface IOfoClickedListener {
    boolean onOfoClicked(Marker marker, OfoBicycleInfo bicycleInfo);
}
