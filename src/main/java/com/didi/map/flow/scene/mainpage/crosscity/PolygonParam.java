/*
 * Holds one polygon for the cross-city scene: its vertex list, fill and stroke colours as packed
 * colour ints, and stroke width, all copied into PolygonOptions.
 */
package com.didi.map.flow.scene.mainpage.crosscity;

import android.support.annotation.ColorInt;

import com.didi.common.map.model.LatLng;
import com.didi.hotpatch.Hack;

import java.util.List;

public class PolygonParam {
    public List<LatLng> points;
    public @ColorInt
    int fillColor;
    public @ColorInt
    int strokeColor;
    public int strokeWidth;

    public PolygonParam() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
