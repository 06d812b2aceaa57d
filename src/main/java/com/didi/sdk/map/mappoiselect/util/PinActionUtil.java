/*
 * Moves the map camera to a point and plays the marker effects that follow snapping to a
 * recommended point. animateCamera either jumps or animates, optionally with zoom level 18, and
 * always halts any running camera animation first. startAdsorbRecommendAnimation posts to the UI
 * thread, plays the pin's jump animation, and only afterwards checks the camera center against the
 * recommended point before showing its circles.
 */
package com.didi.sdk.map.mappoiselect.util;

import com.didi.common.map.Map;
import com.didi.common.map.model.CameraUpdateFactory;
import com.didi.common.map.model.LatLng;
import com.didi.sdk.log.Logger;
import com.didi.sdk.map.mappoiselect.hpdeparturemarker.HpDepartureMarker;
import com.didi.sdk.map.mappoiselect.recommend.entity.RecommendDepartureMarker;
import com.didi.sdk.map.mappoiselect.widget.DepartureMarkerView;
import com.didi.sdk.util.UiThreadHandler;

public class PinActionUtil {
    private static final String TAG = PinActionUtil.class.getSimpleName();

    /**
     * 带动画的animateCamera
     * @param destination
     */
    public static void animateCamera(Map map,LatLng destination) {
        // Defaults to an animated move that keeps the current zoom.
        animateCamera(map, destination, true, false);
    }

    public static void animateCamera(Map map, LatLng destination, boolean isAnimation, boolean showMaxZoom) {
        if (destination == null || map == null) {
            return;
        }
        // Halts any camera animation in progress so it does not keep moving the map while the new
        // update runs.
        map.stopAnimation();
        if (!isAnimation) {
            // With showMaxZoom, the camera both centers on destination and sets zoom level 18;
            // otherwise only the center changes.
            if (showMaxZoom) {
                map.moveCamera(CameraUpdateFactory
                        .newLatLngZoom(destination, 18));
            } else {
                map.moveCamera(CameraUpdateFactory
                        .newLatLng(destination));
            }
        } else {
            Logger.t(TAG).d("animateCamera " + destination);

            // The before and after centers are only logged and do not affect the move.
            LatLng centerBefore = map.getCameraPosition().target;
            Logger.t(TAG).d("map center before moveCamera:" + centerBefore);

            if (showMaxZoom) {
                // Animated with duration 100 and a null callback, so the caller is not told when
                // the animation ends.
                map.animateCamera(CameraUpdateFactory
                        .newLatLngZoom(destination, 18), 100, null);
            } else {
                map.animateCamera(CameraUpdateFactory
                        .newLatLng(destination), 100, null);
            }
            LatLng centerAfter = map.getCameraPosition().target;
            Logger.t(TAG).d("map center after moveCamera:" + centerAfter);
        }
    }

    /**
     * marker吸附至标注点后执行的跳动动画
     */
    public static void startAdsorbRecommendAnimation(final Map map,
                                              final HpDepartureMarker hpMarker,
                                              final RecommendDepartureMarker recommendMarker,
                                              long delay) {

        // Runs on the UI thread after delay; a null hpMarker means nothing happens, while map and
        // recommendMarker must be non-null once the jump finishes.
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (hpMarker != null) {
                    hpMarker.startJumpAnimation(new DepartureMarkerView.AnimationFinishListener() {
                        @Override
                        public void onFinish() {

                            LatLng recommendPosition = new LatLng(recommendMarker.getAddress().base_info.lat,
                                    recommendMarker.getAddress().base_info.lng);

                            LatLng targetPosition = map.getCameraPosition().target;

                            // Circles appear only if the camera is still on the recommended point
                            // within 0.00001 degrees and the marker is shown; e.g. lat 39.90000
                            // against a center of 39.900008 differs by 0.000008, so it counts as
                            // the same point, whereas a map dragged away during the jump skips
                            // them.
                            if(recommendPosition != null
                                    && targetPosition != null
                                    && LatLngUtil.isSameLatLng(recommendPosition, targetPosition)
                                    && recommendMarker.isShowMarker()){

                                recommendMarker.showTransientCircles();
                            }
                        }
                    });
                }
            }
        }, delay);

    }

}
