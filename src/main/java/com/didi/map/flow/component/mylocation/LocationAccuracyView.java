/*
 * Draws a translucent circle on the map and animates its radius to follow the reported location
 * accuracy in meters. updateAccuracy is the main entry point. It hides the circle for readings
 * under the minimum, rebuilds it when the position has moved past a small threshold, caps the
 * radius, and then steps the radius to the new value over a short series of frames posted on the
 * handler. show, hide and setVisible toggle the visible flag, which updateAccuracy checks before
 * it does anything else.
 */
package com.didi.map.flow.component.mylocation;

import android.os.Handler;

import com.didi.common.map.Map;
import com.didi.common.map.model.Circle;
import com.didi.common.map.model.CircleOptions;
import com.didi.common.map.model.LatLng;
import com.didi.hotpatch.Hack;

public class LocationAccuracyView {
    /**
     * The animation runs ANIMATION_STEPS + 1 frames, with the counter going from 0 through 10,
     * each ANIMATION_DELAY_MS apart, so one radius change takes about 160 ms.
     */
    private static final float ANIMATION_STEPS = 10f;
    private static final int ANIMATION_DELAY_MS = 16;
    private static final int MIN_ACCURACY_METERS = 30;
    private static final int MAX_ACCURACY_METERS = 500;
    /**
     * Threshold in millionths of a degree, compared separately for latitude and longitude in
     * hasMoved.
     */
    private static final int MIN_MOVE_DISTANCE = 20;
    private static final int STROKE_WIDTH = 2;
    /**
     * ARGB color ints passed straight to CircleOptions for the fill and the stroke.
     */
    private static final int FILL_COLOR = 0x1B3CA0E6;
    private static final int STROKE_COLOR = 0xFFC4E2F7;
    
    private Map map = null;
    private Circle accuracyCircle = null;
    private Handler handler;
    private int animationStep = 0;
    /**
     * Starts true, and updateAccuracy hides the circle and returns early whenever it is false.
     */
    private boolean visible = true;
    private LatLng lastLocation;
    private LatLng center;
    private float accuracy;
    private int fillColor;
    private int strokeColor;
    
    public LocationAccuracyView(Map map, float accuracy, LatLng center) {
        this.map = map;
        this.accuracy = accuracy;
        this.center = center;
        this.fillColor = FILL_COLOR;
        this.strokeColor = STROKE_COLOR;
        this.lastLocation = center;
        // Handler() binds to the Looper of the constructing thread, so the radius animation runs
        // on that thread and the constructor needs a thread that has a Looper.
        this.handler = new Handler();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
    
    public void show() {
        // A circle is added only when the flag is false. The flag starts true, and only hide()
        // clears it, whether or not a circle was drawn yet.
        if (visible || accuracy < MIN_ACCURACY_METERS) {
            return;
        }
        
        visible = true;
        if (map != null) {
            CircleOptions circleOptions = new CircleOptions().center(center).radius(accuracy).fillColor(fillColor)
                    .strokeColor(strokeColor).strokeWidth(STROKE_WIDTH);
            accuracyCircle = map.addCircle(circleOptions);
        }
    }
    
    public void hide() {
        if (map != null && accuracyCircle != null) {
            map.remove(accuracyCircle);
        }
        visible = false;
    }
    
    public void setVisible(boolean visible) {
        if (visible) {
            show();
        } else {
            hide();
        }
    }
    
    public void updateAccuracy(LatLng position, float newAccuracy) {
        // A reading under MIN_ACCURACY_METERS, for example 25 m, removes the circle instead of
        // drawing a small one. The flag is then false, so later calls keep hiding until show()
        // runs while the stored accuracy is at least 30; that stored value is not updated on this
        // early return.
        if (!visible || newAccuracy < MIN_ACCURACY_METERS) {
            hide();
            return;
        }
        
        // The circle is rebuilt at the new position when none exists or the point moved by at
        // least MIN_MOVE_DISTANCE. It uses the previous accuracy as its radius, so the animation
        // below carries the radius from the old value to the new one.
        if (accuracyCircle == null || (position != null && hasMoved(lastLocation, position))) {
            CircleOptions circleOptions = new CircleOptions().center(position).radius(accuracy).fillColor(fillColor)
                    .strokeColor(strokeColor).strokeWidth(STROKE_WIDTH);
            if (accuracyCircle != null) {
                map.remove(accuracyCircle);
            }
            accuracyCircle = map.addCircle(circleOptions);
        }
        
        // A null position clears lastLocation, so on the next call hasMoved receives null and
        // reports no movement, while center keeps its last non-null value.
        lastLocation = position;
        if (position != null) {
            center = position;
        }
        accuracy = newAccuracy;
        
        // Caps the radius: a reading of 800 m is drawn as 500 m.
        if (accuracy >= MAX_ACCURACY_METERS) {
            accuracy = MAX_ACCURACY_METERS;
        }
        
        if (accuracyCircle != null) {
            final double startRadius = accuracyCircle.getRadius();
            final double radiusDelta = accuracy - startRadius;
            // Example: going from 100 m to 300 m gives a step of 20, so the frames set 100, 120,
            // and so on up to 300.
            final double step = radiusDelta / ANIMATION_STEPS;
            // Resets the frame counter that the posted Runnable reads and advances.
            animationStep = 0;
            
            if (handler != null) {
                // Animate the radius from its current value to the new accuracy.
                handler.post(new Runnable() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable e) {}
                        }
                    }

                    @Override
                    public void run() {
                        if (accuracyCircle != null) {
                            accuracyCircle.setRadius(startRadius + (animationStep * step));
                        }
                        
                        // Post-increment: the frame with counter 10 sets the final radius, and the
                        // test 10 < 10 then stops the reposting.
                        if (animationStep++ < ANIMATION_STEPS) {
                            handler.postDelayed(this, ANIMATION_DELAY_MS);
                        }
                    }
                });
            } else {
                accuracyCircle.setRadius(newAccuracy);
            }
        }
    }
    
    private boolean hasMoved(LatLng point1, LatLng point2) {
        if (point1 == null || point2 == null) {
            return false;
        }

        // Scales degrees to millionths before subtracting. The int cast truncates toward zero, so
        // 39.900000 against 39.900025 gives 25, which counts as moved, while a difference of 19.9
        // becomes 19, which does not.
        int latDelta = (int) (point1.latitude * 1E06 - point2.latitude * 1E06);
        int lonDelta = (int) (point1.longitude * 1E06 - point2.longitude * 1E06);
        
        return Math.abs(latDelta) >= MIN_MOVE_DISTANCE || Math.abs(lonDelta) >= MIN_MOVE_DISTANCE;
    }
}
