package com.didi.map.flow.scene.mainpage.car;

import com.didi.common.map.model.BitmapDescriptor;

/**
 * The host's car icons: the one of the business, and the one used while that is missing.
 */
public interface ICarBitmapDescriptor {

    BitmapDescriptor getBitmapDescriptor();

    BitmapDescriptor getDefaultBitmapDescriptor();
}
