package com.didi.map.flow.scene.mainpage.ddriver.contract;

import com.didi.common.map.model.Marker;
import com.didi.map.flow.scene.mainpage.ddriver.model.DDriver;

/**
 * A tap on a driver's marker; the result becomes the marker click's result.
 */
public interface IDriverClickedListener {
    boolean onDriverClicked(Marker marker, DDriver driver);
}
