/*
 * Draws two circles at a point and drives them with one ValueAnimator, whose 0..1 phase sets each
 * circle's radius and alpha. The outer circle runs half a phase apart from the inner one. show()
 * repeats without end, and showTransientCircles() runs one period. Each start first hides the run
 * before it. The animator field is both the showing flag and a token: the end listener clears
 * state only while its animator is still current, and hide() nulls the field before cancelling, so
 * the end callback of a cancelled run does nothing.
 */
package com.didi.sdk.map.mapbusiness.departure.recommend.entity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Color;

import com.didi.common.map.Map;
import com.didi.common.map.model.Circle;
import com.didi.common.map.model.CircleOptions;
import com.didi.common.map.model.LatLng;
import com.didi.sdk.map.ZIndexUtil;
import com.didi.sdk.map.didimapbusiness.R;
import com.didi.sdk.map.mapbusiness.departure.extra.DepartureParam;

/**
 * The "sensing" circles around a recommended pick-up point: two circles that grow from the point
 * and fade, the outer one half a period behind. show() breathes until hide(); the transient
 * circles breathe once and go.
 */
public class DepartureSensingCircles {

    /**
     * How long the transient circles last, ms.
     */
    public static final long TIME_TRANSIEN_PERIOD = 1200L;

    private static final long DEFAULT_PERIOD = 2000L;
    private static final float DEFAULT_RADIUS_DP = 36f;
    private static final int Z_LEVEL = 3;

    private final Context context;
    private final Map map;
    private final int color;
    private final long period;
    private final float radiusPx;

    private Circle inner;
    private Circle outer;
    private ValueAnimator animator;
    private LatLng center;

    public DepartureSensingCircles(Context context, DepartureParam param) {
        this(context, param == null ? null : param.getMap(), R.color.mapbusiness_departure_sensing_circle,
                DEFAULT_PERIOD, DEFAULT_RADIUS_DP);
    }

    public DepartureSensingCircles(Context context, DepartureParam param, int colorRes, long period, float radiusDp) {
        this(context, param == null ? null : param.getMap(), colorRes, period, radiusDp);
    }

    protected DepartureSensingCircles(Context context, Map map, int colorRes, long period, float radiusDp) {
        this.context = context;
        this.map = map;
        // The colour is resolved once, and its alpha is the peak that update() fades down from.
        this.color = context.getResources().getColor(colorRes);
        this.period = period;
        // dp becomes pixels here, for example 36 dp at density 3 gives 108 px. update() turns
        // these into metres on every frame.
        this.radiusPx = radiusDp * context.getResources().getDisplayMetrics().density;
    }

    public boolean isShow() {
        return animator != null;
    }

    public void show(LatLng latLng) {
        start(latLng, ValueAnimator.INFINITE);
    }

    public void showTransientCircles(LatLng latLng) {
        start(latLng, 0);
    }

    public void hide() {
        if (animator != null) {
            ValueAnimator running = animator;
            animator = null;
            running.cancel();
        }
        removeCircles();
    }

    private void start(LatLng latLng, int repeat) {
        hide();
        if (map == null || latLng == null) {
            return;
        }
        center = latLng;
        // Both circles start at radius 0 and transparent, so nothing shows before the first
        // update.
        inner = map.addCircle(new CircleOptions().center(latLng).radius(0).fillColor(Color.TRANSPARENT)
                .strokeColor(Color.TRANSPARENT).zIndex(ZIndexUtil.getZIndex(Z_LEVEL)));
        outer = map.addCircle(new CircleOptions().center(latLng).radius(0).fillColor(Color.TRANSPARENT)
                .strokeColor(Color.TRANSPARENT).zIndex(ZIndexUtil.getZIndex(Z_LEVEL)));
        final ValueAnimator breath = ValueAnimator.ofFloat(0f, 1f);
        breath.setDuration(period);
        breath.setRepeatCount(repeat);
        breath.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float phase = (Float) animation.getAnimatedValue();
                update(inner, phase);
                // Inner at 0.2 puts outer at 0.7, and inner at 0.6 puts outer at 0.1, so one
                // circle restarts while the other is halfway through.
                update(outer, (phase + 0.5f) % 1f);
            }
        });
        breath.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                // cancel() also ends the animation. Because hide() has already cleared the field,
                // a stale animator cannot remove the circles of a newer run.
                if (animator == breath) {
                    animator = null;
                    removeCircles();
                }
            }
        });
        animator = breath;
        breath.start();
    }

    /**
     * A circle at phase 0..1 of its breath: growing to the full radius while fading out.
     */
    private void update(Circle circle, float phase) {
        if (circle == null || map.getProjection() == null) {
            return;
        }
        // Pixels become metres at the centre's latitude on each frame, so the circle keeps its
        // screen size as the map zooms. For example, 108 px × phase 0.5 × 2 m/px gives 108 m.
        double metersPerPixel = map.getProjection().metersPerPixel(center.latitude);
        circle.setRadius(radiusPx * phase * metersPerPixel);
        // Alpha falls linearly with phase, so a colour alpha of 200 at phase 0.25 gives 150.
        int alpha = (int) (Color.alpha(color) * (1f - phase));
        int faded = Color.argb(alpha, Color.red(color), Color.green(color), Color.blue(color));
        circle.setFillColor(faded);
        circle.setStrokeColor(faded);
    }

    private void removeCircles() {
        if (map != null) {
            if (inner != null) {
                map.remove(inner);
            }
            if (outer != null) {
                map.remove(outer);
            }
        }
        // The fields are cleared even when there is no map, so later calls treat the circles as
        // gone.
        inner = null;
        outer = null;
    }
}
