/*
 * Draws two circles around one map point and animates them as a repeating ripple on the main
 * thread. show adds both circles at zero radius and posts the first tick after 1500 ms. Each tick
 * advances every holder's phase, computes its pixel radius and alpha from its config, and converts
 * the radius to metres at the centre's latitude before applying it. It then posts itself again 60
 * ms later while showing. hide cancels the pending tick and removes the circles. The inner and
 * outer configs grow at the same rate, but the outer ring starts eight phases later, giving two
 * trailing ripples.
 */
package com.didi.map.flow.widget;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;

import com.didi.common.map.MapView;
import com.didi.common.map.model.Circle;
import com.didi.common.map.model.CircleOptions;
import com.didi.common.map.model.LatLng;
import com.didi.map.flow.R;
import com.didi.map.flow.utils.MapUtil;

import java.util.Locale;

public class CarSensingBreathCircles {
    /**
     * Filled with the instance index and 0 for the inner or 1 for the outer circle, e.g. index 2,
     * outer gives "car_marker_tag_sensing_circle_2_1".
     */
    private static final String TAG_FORMAT = "car_marker_tag_sensing_circle_%d_%d";

    /**
     * Holds one animated circle: its map Circle, its own Paint whose colour and alpha are pushed
     * to that circle, and the BreathConfig that drives its phase.
     */
    private class CircleHolder {
        private String tag;
        private CircleOptions options;
        private Circle circle;
        /**
         * Guards circle so animate and remove cannot interleave; once remove nulls the circle,
         * animate returns early.
         */
        private Object lock = new Object();
        private Paint paint;
        private float radius;
        private BreathConfig config;

        public CircleHolder(Paint paint, BreathConfig config) {
            this.paint = paint;
            this.config = config;
        }

        private void stopAnimation() {
            config.setPhase(0);
        }

        /**
         * Returns silently while the circle is not attached or center is null. For the inner ring
         * at phase 10, radius is 1.75 × 10 = 17.5 px and alpha is (int)(255 × 14 × 0.025) = 89.
         * The applied radius is 2 × 17.5 × metersPerPixel at the centre's latitude.
         */
        private void animate() {
            synchronized (lock) {
                if (circle == null) return;
                if (paint == null) return;
                if (config == null) return;
                if (center == null) return;
                if (mapView.getMap() == null) return;
                try {
                    config.step();
                    radius = config.computeRadius();
                    int alpha = config.computeAlpha();
                    // setAlpha changes the alpha of the paint's colour, so the getColor calls
                    // below carry the new alpha into both fill and stroke.
                    paint.setAlpha(alpha);
                    double radiusInMeter = 2 * radius * MapUtil.metersPerPixel(mapView.getMap(), center.latitude);
                    applyCircle(radiusInMeter, paint.getColor(), paint.getColor());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        private void applyCircle(double radius, int fillColor, int strokeColor) {
            circle.setRadius(radius);
            circle.setFillColor(fillColor);
            circle.setStrokeColor(strokeColor);
        }

        public Paint getPaint() {
            return paint;
        }

        public CircleHolder setPaint(Paint paint) {
            this.paint = paint;
            return this;
        }

        public float getRadius() {
            return radius;
        }

        public CircleHolder setRadius(float radius) {
            this.radius = radius;
            return this;
        }

        public BreathConfig getConfig() {
            return config;
        }

        public CircleHolder setConfig(BreathConfig config) {
            this.config = config;
            return this;
        }

        public CircleOptions getOptions() {
            return options;
        }

        public CircleHolder setOptions(CircleOptions options) {
            this.options = options;
            return this;
        }

        public void setTag(String tag) {
            this.tag = tag;
        }

        public void setCircle(Circle circle) {
            this.circle = circle;
        }

        /**
         * Resets the phase, then detaches the circle under the lock; a second call only resets the
         * phase again.
         */
        public CircleHolder remove() {
            stopAnimation();
            synchronized (lock) {
                if (circle != null) {
                    mapView.getMap().remove(circle);
                    circle = null;
                }
            }
            return this;
        }
    }

    /**
     * Base animation state: phase advances by step each tick and wraps. Subclasses map the phase
     * to a pixel radius and an alpha, while the base versions return 0.
     */
    private class BreathConfig {
        protected int step = 1;
        protected int phase = 0;
        protected float radiusFactor = 1.75f;
        protected float alphaFactor = 0.025f;

        /**
         * With step 1 and phase starting at 0, the sequence is 1, 2, …, 33, then back to 1. One
         * cycle is therefore 33 ticks, about two seconds at the 60 ms tick.
         */
        protected void step() {
            if (phase > 32) {
                phase = 0;
            }
            phase += step;
        }

        protected float computeRadius() {
            return 0f;
        }

        protected int computeAlpha() {
            return 0;
        }

        public int getStep() {
            return step;
        }

        public BreathConfig setStep(int step) {
            this.step = step;
            return this;
        }

        public int getPhase() {
            return phase;
        }

        public BreathConfig setPhase(int phase) {
            this.phase = phase;
            return this;
        }

        public float getRadiusFactor() {
            return radiusFactor;
        }

        public BreathConfig setRadiusFactor(float radiusFactor) {
            this.radiusFactor = radiusFactor;
            return this;
        }

        public float getAlphaFactor() {
            return alphaFactor;
        }

        public BreathConfig setAlphaFactor(float alphaFactor) {
            this.alphaFactor = alphaFactor;
            return this;
        }
    }

    /**
     * Grows from phase 0 to 24 with radius 1.75 × phase px and alpha 255 × (24 − phase) × 0.025.
     * It fades from about 153 to 0 as it reaches 42 px; beyond 24 it has radius 0 and alpha 0.
     */
    private final class InnerBreathConfig extends BreathConfig {
        @Override
        protected float computeRadius() {
            if (phase < 0 || phase > 24) {
                return 0f;
            }
            return radiusFactor * phase;
        }

        @Override
        protected int computeAlpha() {
            if (phase < 0 || phase > 24) {
                return 0;
            }
            return (int) (255 * (24 - phase) * alphaFactor);
        }
    }

    /**
     * Lags the inner ring by eight phases. Up to phase 8 it holds radius 8 with alpha 0. From 9 to
     * 32 it grows as 1.75 × (phase − 8) px with alpha 255 × (32 − phase) × 0.025, so phase 9 gives
     * 1.75 px and alpha 146. Above 32 the radius is 0 with alpha 255.
     */
    private final class OuterBreathConfig extends BreathConfig {
        @Override
        protected float computeRadius() {
            if (phase < 0 || phase > 8) {
                if (phase > 8 && phase <= 32) {
                    return radiusFactor * (phase - 8);
                }
                return 0f;
            }
            return 8f;
        }

        @Override
        protected int computeAlpha() {
            if (phase < 0 || phase > 8) {
                if (phase > 8 && phase <= 32) {
                    return (int) (255 * (32 - phase) * alphaFactor);
                }
                return 255;
            }
            return 0;
        }
    }

    /**
     * True between show and hide; tick checks it, so a tick that still runs after hide does
     * nothing.
     */
    private boolean showing;
    /**
     * Created on first construction, bound to the main looper, and shared by every instance.
     */
    private static Handler handler;
    /**
     * Slot 0 is the inner ring and slot 1 the outer; updateCircleColor rebuilds both.
     */
    private CircleHolder[] circleHolders = new CircleHolder[2];
    private LatLng center;
    private Context context;
    private MapView mapView;

    private int index;

    public CarSensingBreathCircles(Context context, MapView mapView, int index) {
        // Only the application context is kept; it is used for resources.
        this.context = context.getApplicationContext();
        this.index = index;
        this.mapView = mapView;
        if (handler == null) {
            handler = new Handler(Looper.getMainLooper());
        }
        resetColor();
    }

    private void resetColor() {
        updateCircleColor(R.color.mfv_sensing_circle);
    }

    /**
     * res is a colour resource id. New holders at phase 0 replace the old ones and have no Circle
     * until show attaches one, so call this before show. Each holder gets its own Paint copy, so
     * one ring's alpha changes do not affect the other. The alpha of 76 only reaches the stroke
     * colour passed in show; ticks overwrite it.
     */
    public void updateCircleColor(int res) {
        if (context == null) return;
        Resources resources = context.getResources();
        if (resources == null) return;

        Paint innerPaint = new Paint();
        innerPaint.setAntiAlias(true);
        innerPaint.setStyle(Paint.Style.STROKE);
        innerPaint.setColor(resources.getColor(res));
        innerPaint.setAlpha(76);
        circleHolders[0] = new CircleHolder(new Paint(innerPaint), new InnerBreathConfig().
                setPhase(0));
        circleHolders[1] = new CircleHolder(new Paint(innerPaint), new OuterBreathConfig().
                setPhase(0));
    }

    public void show(LatLng center) {
        // Ignores the call while already showing, or when given the same LatLng instance (a
        // reference comparison). hide() clears center.
        if (showing) return;
        if (this.center == center) return;
        showing = true;
        this.center = center;
        // Starts at radius 0; the first tick sizes it.
        CircleOptions options = new CircleOptions().center(center).radius(0)
                .strokeColor(circleHolders[0].getPaint().getColor())
                .strokeWidth(0.1f)
                .zIndex(-100);
        // 内圈
        String innerCircleTag = formatTag(index, 0);
        Circle circle = mapView.getMap().addCircle(innerCircleTag, options);
        circleHolders[0].setOptions(options);
        circleHolders[0].setTag(innerCircleTag);
        circleHolders[0].setCircle(circle);

        // The outer circle's zIndex is one higher than the inner's.
        CircleOptions options2 = new CircleOptions().center(center).radius(0)
                .strokeColor(circleHolders[1].getPaint().getColor())
                .strokeWidth(0.1f)
                .zIndex(-99);
        String outerCircleTag = formatTag(index, 1);
        Circle circle2 = mapView.getMap().addCircle(outerCircleTag, options2);
        circleHolders[1].setOptions(options2);
        circleHolders[1].setTag(outerCircleTag);
        circleHolders[1].setCircle(circle2);

        // First tick after 1500 ms; despite its name, hideRunnable only calls tick.
        handler.postDelayed(hideRunnable, 1500);
    }

    private String formatTag(int index, int innerOrOuter) {
        return String.format(Locale.getDefault(), TAG_FORMAT, index, innerOrOuter);
    }


    private void tick() {
        if (!showing) return;
        for (CircleHolder circleHolder : circleHolders) {
            if (circleHolder != null) {
                circleHolder.animate();
            }
        }
        // Reposted only while showing, so hide's removeCallbacks together with the showing flag
        // end the loop.
        handler.postDelayed(hideRunnable, 60);
    }

    private Runnable hideRunnable = new Runnable() {
        @Override
        public void run() {
            tick();
        }
    };

    /**
     * Does nothing unless showing. Cancels only this instance's pending tick, since each instance
     * has its own runnable. It then removes both circles and clears center, so a later show with
     * the same LatLng instance is accepted.
     */
    public void hide() {
        if (!showing) return;
        showing = false;
        handler.removeCallbacks(hideRunnable);
        for (CircleHolder circleHolder : circleHolders) {
            if (circleHolder != null) {
                circleHolder.stopAnimation();
                circleHolder.remove();
            }
        }
        center = null;
    }

    public boolean isShow() {
        return showing;
    }
}
