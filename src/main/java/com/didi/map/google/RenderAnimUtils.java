/*
 * Angle helpers for turning a map marker: the signed turn between two headings, an unwrap of the
 * old heading, and a bearing from one coordinate to another in degrees.
 */
package com.didi.map.google;

import com.google.android.gms.maps.model.LatLng;

public class RenderAnimUtils {
    // 根据新的角度和原始角度矫正角度大小
    public static float getRotate(float newRotate, float oldRotate) {
        float rotate = newRotate - oldRotate;
        // Wraps the difference into -180..180 so the turn takes the short way; e.g. new 350, old
        // 10 gives 340, then -20.
        if (rotate < -180) {
            rotate += 360;
        }
        if (rotate > 180) {
            rotate -= 360;
        }
        return rotate;
    }

    public static float getReviseRotate(float rotate, float oldRotate) {
        if (rotate - oldRotate > 180) {
            return oldRotate + 360;
        }
        return oldRotate;
    }

    /**
     * 计算初始朝向
     */
    public static float getAngel(LatLng from, LatLng to) {
        // atan2 measures from east, counterclockwise; 90 minus it counts clockwise from north, so
        // due north gives 0 and due east gives 90; either null gives 0.
        return from != null && to != null ? (float) (90 - Math.atan2(to.latitude - from.latitude, to.longitude - from.longitude) / Math.PI * 180) : 0;
    }
}
