/*
 * Draws a filled, outlined circle on the map around the location, sized by the accuracy value and
 * removed when that value is below MIN_ACCURACY. updateAccuracy is the main entry point. It
 * recreates the circle when the centre has moved far enough, caps the radius at MAX_RADIUS, and
 * then animates the radius from its current value to the new one in ten steps posted on a Handler.
 * hide clears the circleShown flag that updateAccuracy checks, so later updates keep removing the
 * circle until show sets the flag again.
 */
package com.didi.sdk.map.element;

import android.os.Handler;

import com.didi.common.map.Map;
import com.didi.common.map.model.Circle;
import com.didi.common.map.model.CircleOptions;
import com.didi.common.map.model.LatLng;

public class LocationAccuracyView {

    /**
     * At 16 ms per frame, the ten animation steps take about 160 ms.
     */
    private static final int ANIM_FRAME_DELAY_MS = 16;
    private static final float ANIM_STEPS = 10F;

    // 小于该精度时不显示精度圈
    private static final int MIN_ACCURACY = 30;
    private static final int MAX_RADIUS = 500;
    /**
     * Compared against coordinate differences scaled by 1E6, so 20 means 0.00002 degrees of
     * latitude or longitude.
     */
    private static final int MIN_MOVE_DISTANCE = 20;

    private static final int STROKE_WIDTH = 2;
    /**
     * Both colours are ARGB ints.
     */
    private static final int FILL_COLOR = 0x1b3ca0e6;
    private static final int STROKE_COLOR = 0xffc4e2f7;

    private Map map;
    private float accuracy;
    private LatLng center;
    private Circle accuracyCircle = null;

    /**
     * Frame counter read and advanced by the animation runnable; each updateAccuracy resets it to
     * 0.
     */
    private int animStep = 0;
    private int fillColor;
    private int strokeColor;

    private Handler handler;
    /**
     * Starts true, so show() does nothing until hide() has run; the first circle is created by
     * updateAccuracy.
     */
    private boolean circleShown = true;
    private LatLng lastLocation;


    public LocationAccuracyView(Map map, float accuracy, LatLng center) {
        this.map = map;
        this.accuracy = accuracy;
        this.center = center;
        fillColor = FILL_COLOR;
        strokeColor = STROKE_COLOR;
        lastLocation = center;

        // Handler() binds to the constructing thread's Looper. The object must be created on a
        // thread that has one, and the animation frames then run on that thread.
        handler = new Handler();
    }

    public void show() {
        if (circleShown || accuracy < MIN_ACCURACY) {
            return;
        }
        circleShown = true;
        if (map != null) {

            CircleOptions circleOptions = new CircleOptions()
                    .center(center)
                    .radius(accuracy)
                    .fillColor(fillColor)
                    .strokeColor(strokeColor)
                    .strokeWidth(STROKE_WIDTH);

            accuracyCircle = map.addCircle(circleOptions);
        }
    }

    public void hide() {
        circleShown = false;
        // The flag is cleared before the null check, so a later show draws the circle even if none
        // existed here.
        if (map == null || accuracyCircle == null) {
            return;
        }

        map.remove(accuracyCircle);
    }

    public void setVisible(boolean visible) {
        if (visible) {
            show();
        } else {
            hide();
        }
    }

    /**
     * Example: accuracy 25 is below 30, so the circle is hidden. Accuracy 40 is drawn. Accuracy
     * 600 is stored and animated as 500.
     */
    public void updateAccuracy(LatLng center, float accuracy) {
        if (!circleShown || accuracy < MIN_ACCURACY) {
            hide();
            return;
        }

        // The new circle is given this.accuracy, which is still the previous value because the
        // field is updated further down. The animation below therefore starts from the old radius.
        if (accuracyCircle == null || (center != null && isMoved(lastLocation, center))) {
            CircleOptions circleOptions = new CircleOptions()
                    .center(center)
                    .radius(this.accuracy)
                    .fillColor(fillColor)
                    .strokeColor(strokeColor)
                    .strokeWidth(STROKE_WIDTH);

            if (accuracyCircle != null) {
                map.remove(accuracyCircle);
            }
            accuracyCircle = map.addCircle(circleOptions);
        }

        // lastLocation is set even when center is null. In that case the next isMoved check
        // returns false.
        lastLocation = center;
        if (center != null) {
            this.center = center;
        }

        this.accuracy = accuracy;
        if (this.accuracy >= MAX_RADIUS) {
            this.accuracy = MAX_RADIUS;
        }
        if (accuracyCircle != null) {
            // 当前圆圈半径的初始值
            final double startRadius = accuracyCircle.getRadius();

            // Example: a start radius of 100 and a target of 200 give a step of 10. The frames
            // then set 100, 110, and so on up to 200.
            final double radiusStep = ((this.accuracy - startRadius) / ANIM_STEPS);

            animStep = 0;

            if (handler != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (accuracyCircle != null) {
                            accuracyCircle.setRadius(startRadius + animStep * radiusStep);
                        }
                        // The post-increment compares before adding. Steps 0 to 9 each schedule
                        // another frame, and step 10 sets the final radius and stops, so setRadius
                        // is called 11 times.
                        if (animStep++ < ANIM_STEPS) {
                            handler.postDelayed(this, ANIM_FRAME_DELAY_MS);
                        }
                    }
                });
            } else {
                // Without a handler, the radius is set straight from the accuracy argument with no
                // animation.
                accuracyCircle.setRadius(accuracy);
            }
        }
    }

    /**
     * Returns false if either point is null. Each coordinate is scaled by 1E6 and truncated to an
     * int. Example: a latitude change of 0.00003 gives 30, which is at least 20, so the point
     * counts as moved.
     */
    private boolean isMoved(LatLng lastCenter, LatLng newCenter) {
        boolean result = false;
        if (lastCenter != null && newCenter != null) {
            int latDiff = (int) (lastCenter.latitude * 1E6 - newCenter.latitude * 1E6);
            int lngDiff = (int) (lastCenter.longitude * 1E6 - newCenter.longitude * 1E6);

            result = Math.abs(latDiff) >= MIN_MOVE_DISTANCE ||
                    Math.abs(lngDiff) >= MIN_MOVE_DISTANCE;
        }

        return result;
    }
}
