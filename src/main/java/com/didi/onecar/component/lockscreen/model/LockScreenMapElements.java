/*
 * Plain holder for what the lock-screen map should draw: map elements, polyline points and four
 * padding values. Both lists stay null until a caller sets them.
 */
package com.didi.onecar.component.lockscreen.model;

import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.LatLng;

import java.util.List;

/**
 * 乘中地图元素
 */
public class LockScreenMapElements {

    public List<IMapElement> mapElements;

    public List<LatLng> polyline;

    // Map边距
    public int paddingLeft;
    public int paddingTop;
    public int paddingRight;
    public int paddingBottom;

}
