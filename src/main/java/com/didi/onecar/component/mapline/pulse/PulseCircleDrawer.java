/*
 * Animates four concentric translucent rings on the map around one point, like a pulse. A shared
 * frame counter, advanced every 50 ms, drives each RingLayer. Its radius follows a list of
 * CurveSegments measured in screen pixels and converted to meters with the current zoom. Its
 * stroke and fill alpha follow lists of LinearSegments. start() adds the map circles and begins
 * the self-rescheduling animate() loop. stop() removes the circles and bumps session so that the
 * pending callback is dropped. One cycle updates frames 0 through 171, after which every radius
 * goes back to 0.
 */
package com.didi.onecar.component.mapline.pulse;

import android.graphics.Paint;

import com.didi.common.map.Map;
import com.didi.common.map.model.Circle;
import com.didi.common.map.model.CircleOptions;
import com.didi.common.map.model.LatLng;
import com.didi.sdk.util.ResourcesHelper;
import com.didi.sdk.util.UiThreadHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 呼吸圆动效管理类
 */
public class PulseCircleDrawer {
    /**
     * Must equal the length of layers, because start() indexes layers up to ringCount while
     * animate() walks layers.length.
     */
    private static final int ringCount = 4;
    /**
     * Has a zero alpha byte. Each ring's alpha is set separately through its paints, which here
     * only carry color and alpha for the circles.
     */
    private final int color = 0x28a990;
    private static final int minAlpha = 0;
    private static final int maxAlpha = 255;
    /**
     * animate() resets once frame exceeds this, so a cycle runs 172 updates (frame 0 to 171),
     * about 8.6 s at 50 ms each. Every radius list adds up to 165 frames and every alpha list to
     * at most 165, so the last frames hold still at alpha 0.
     */
    private static final int cycleFrames = 170;

    private static final int earthCircumference = 40076000;// 地球周长，单位m
    /**
     * Pixel width of one tile at zoom 0, used by getResolution to get the world width in pixels.
     */
    private static final int tileSize = 256;

    private Map map;
    private LatLng center;
    private RingLayer[] layers;
    private boolean started = false;
    /**
     * Incremented by stop(). Each posted animate callback captures the value and runs only if it
     * is unchanged.
     */
    private int session;
    /**
     * Shared by all layers and not reset by stop(), so a later start() resumes the cycle where it
     * left off, with the radii and paint alphas the layers had.
     */
    private int frame;
    /**
     * Latitude of the center when start() ran. The meters-per-pixel factor uses it on every frame.
     */
    private double lastLatitude;

    public PulseCircleDrawer(Map map) {
        this.map = map;
        initLayers();
    }

    /**
     * Builds the four layers, each with its own paint copies starting at alpha 0, plus their
     * segment tables. The new layers have no circle, and the update methods use the circle without
     * a null check, so this must not run while started. The constructor calls it before any
     * start().
     */
    public void initLayers() {
        Paint circleStrokePaint = new Paint();
        circleStrokePaint.setAntiAlias(true);
        circleStrokePaint.setStyle(Paint.Style.STROKE);
        circleStrokePaint.setColor(color);
        circleStrokePaint.setAlpha(minAlpha);

        Paint circleFillPaint = new Paint();
        circleFillPaint.setStyle(Paint.Style.STROKE);
        circleFillPaint.setColor(color);
        circleFillPaint.setAlpha(minAlpha);

        layers = new RingLayer[]{
                new RingLayer(),
                new RingLayer(),
                new RingLayer(),
                new RingLayer()
        };
        // Separate Paint copies are needed because the update methods change alpha per layer.
        layers[0].strokePaint = new Paint(circleStrokePaint);
        layers[0].fillPaint = new Paint(circleFillPaint);
        layers[1].strokePaint = new Paint(circleStrokePaint);
        layers[1].fillPaint = new Paint(circleFillPaint);
        layers[2].strokePaint = new Paint(circleStrokePaint);
        layers[2].fillPaint = new Paint(circleFillPaint);
        layers[3].strokePaint = new Paint(circleStrokePaint);
        layers[3].fillPaint = new Paint(circleFillPaint);

        initRadiusSegments();
        initStrokeAlphaSegments();
        initFillAlphaSegments();
    }

    /**
     * Each layer grows in two phases: a decelerating burst over its first segment, then one pixel
     * per frame. The increments over remaining frames n down to 0 sum to a(n² - 1)/2. With a =
     * k·startRadius/n², the burst therefore adds about k·startRadius/2, with k = 1, 3, 6, 10 for
     * the four layers.
     */
    private void initRadiusSegments() {
        // Integer division: a 1080-pixel-wide screen gives 1080 / 16 = 67, plus 30, which is 97
        // pixels.
        int startRadius = ResourcesHelper.getDisplayMetrics(
                map.getContext()).widthPixels / 16 + 30;// 初始半径为屏幕宽度1/16以及30像素
        layers[0].radiusSegments = new ArrayList<>();
        CurveSegment cs01 = new CurveSegment();
        cs01.duration = 20;
        // For 97 this is 97 / 400 = 0.2425. The first frame adds 0.2425 × 39 / 2 ≈ 4.7, and the 21
        // frames of this segment add 0.2425 × 399 / 2 ≈ 48.4 in total.
        cs01.acceleration = (float) startRadius
                / (float) Math.pow(cs01.duration, 2);
        layers[0].radiusSegments.add(cs01);
        CurveSegment cs02 = new CurveSegment();
        cs02.duration = 145;
        // With no acceleration the increment is exactly the velocity, so the radius grows 1 pixel
        // per frame through frame 165.
        cs02.velocity = 1f;
        layers[0].radiusSegments.add(cs02);

        layers[1].radiusSegments = new ArrayList<>();
        CurveSegment cs11 = new CurveSegment();
        cs11.duration = 25;
        cs11.acceleration = (float) (startRadius * 3)
                / (float) Math.pow(cs11.duration, 2);
        layers[1].radiusSegments.add(cs11);
        CurveSegment cs12 = new CurveSegment();
        cs12.duration = 140;
        cs12.velocity = 1f;
        layers[1].radiusSegments.add(cs12);

        layers[2].radiusSegments = new ArrayList<>();
        CurveSegment cs21 = new CurveSegment();
        cs21.duration = 30;
        cs21.acceleration = (float) (startRadius * 6)
                / (float) Math.pow(cs21.duration, 2);
        layers[2].radiusSegments.add(cs21);
        CurveSegment cs22 = new CurveSegment();
        cs22.duration = 135;
        cs22.velocity = 1f;
        layers[2].radiusSegments.add(cs22);

        layers[3].radiusSegments = new ArrayList<>();
        CurveSegment cs31 = new CurveSegment();
        cs31.duration = 35;
        cs31.acceleration = (float) (startRadius * 10)
                / (float) Math.pow(cs31.duration, 2);
        layers[3].radiusSegments.add(cs31);
        CurveSegment cs32 = new CurveSegment();
        cs32.duration = 130;
        cs32.velocity = 1f;
        layers[3].radiusSegments.add(cs32);
    }

    /**
     * Each layer fades in to 30 over its first segment, which is as long as its radius burst. It
     * then holds at 30 and fades to 0 over 15 frames. Totals shrink from 165 to 135 frames for the
     * outer layers, so those rings vanish while their radius is still growing.
     */
    private void initStrokeAlphaSegments() {
        layers[0].strokeAlphaSegments = new ArrayList<>();
        LinearSegment ls01 = new LinearSegment();
        ls01.duration = 20;
        ls01.baseValue = 30;
        ls01.multiplier = -1;
        layers[0].strokeAlphaSegments.add(ls01);
        LinearSegment ls02 = new LinearSegment();
        ls02.duration = 130;
        ls02.baseValue = 30;
        ls02.multiplier = -1;
        layers[0].strokeAlphaSegments.add(ls02);
        LinearSegment ls03 = new LinearSegment();
        ls03.duration = 15;
        ls03.baseValue = minAlpha;
        ls03.multiplier = -1;
        layers[0].strokeAlphaSegments.add(ls03);

        layers[1].strokeAlphaSegments = new ArrayList<>();
        LinearSegment ls11 = new LinearSegment();
        ls11.duration = 25;
        ls11.baseValue = 30;
        ls11.multiplier = -1;
        layers[1].strokeAlphaSegments.add(ls11);
        LinearSegment ls12 = new LinearSegment();
        ls12.duration = 115;
        ls12.baseValue = 30;
        ls12.multiplier = -1;
        layers[1].strokeAlphaSegments.add(ls12);
        LinearSegment ls13 = new LinearSegment();
        ls13.duration = 15;
        ls13.baseValue = minAlpha;
        ls13.multiplier = -1;
        layers[1].strokeAlphaSegments.add(ls13);

        layers[2].strokeAlphaSegments = new ArrayList<>();
        LinearSegment ls21 = new LinearSegment();
        ls21.duration = 30;
        ls21.baseValue = 30;
        ls21.multiplier = -1;
        layers[2].strokeAlphaSegments.add(ls21);
        LinearSegment ls22 = new LinearSegment();
        ls22.duration = 100;
        ls22.baseValue = 30;
        ls22.multiplier = -1;
        layers[2].strokeAlphaSegments.add(ls22);
        LinearSegment ls23 = new LinearSegment();
        ls23.duration = 15;
        ls23.baseValue = minAlpha;
        ls23.multiplier = -1;
        layers[2].strokeAlphaSegments.add(ls23);

        layers[3].strokeAlphaSegments = new ArrayList<>();
        LinearSegment ls31 = new LinearSegment();
        ls31.duration = 35;
        ls31.baseValue = 30;
        ls31.multiplier = -1;
        layers[3].strokeAlphaSegments.add(ls31);
        LinearSegment ls32 = new LinearSegment();
        ls32.duration = 85;
        ls32.baseValue = 30;
        ls32.multiplier = -1;
        layers[3].strokeAlphaSegments.add(ls32);
        LinearSegment ls33 = new LinearSegment();
        ls33.duration = 15;
        ls33.baseValue = minAlpha;
        ls33.multiplier = -1;
        layers[3].strokeAlphaSegments.add(ls33);
    }

    /**
     * Same timing as the stroke alpha, except that the fill only reaches 10.
     */
    private void initFillAlphaSegments() {
        layers[0].fillAlphaSegments = new ArrayList<>();
        LinearSegment ls01 = new LinearSegment();
        ls01.duration = 20;
        ls01.baseValue = 10;
        ls01.multiplier = -1;
        layers[0].fillAlphaSegments.add(ls01);
        LinearSegment ls02 = new LinearSegment();
        ls02.duration = 130;
        ls02.baseValue = 10;
        ls02.multiplier = -1;
        layers[0].fillAlphaSegments.add(ls02);
        LinearSegment ls03 = new LinearSegment();
        ls03.duration = 15;
        ls03.baseValue = minAlpha;
        ls03.multiplier = -1;
        layers[0].fillAlphaSegments.add(ls03);

        layers[1].fillAlphaSegments = new ArrayList<>();
        LinearSegment ls11 = new LinearSegment();
        ls11.duration = 25;
        ls11.baseValue = 10;
        ls11.multiplier = -1;
        layers[1].fillAlphaSegments.add(ls11);
        LinearSegment ls12 = new LinearSegment();
        ls12.duration = 115;
        ls12.baseValue = 10;
        ls12.multiplier = -1;
        layers[1].fillAlphaSegments.add(ls12);
        LinearSegment ls13 = new LinearSegment();
        ls13.duration = 15;
        ls13.baseValue = minAlpha;
        ls13.multiplier = -1;
        layers[1].fillAlphaSegments.add(ls13);

        layers[2].fillAlphaSegments = new ArrayList<>();
        LinearSegment ls21 = new LinearSegment();
        ls21.duration = 30;
        ls21.baseValue = 10;
        ls21.multiplier = -1;
        layers[2].fillAlphaSegments.add(ls21);
        LinearSegment ls22 = new LinearSegment();
        ls22.duration = 100;
        ls22.baseValue = 10;
        ls22.multiplier = -1;
        layers[2].fillAlphaSegments.add(ls22);
        LinearSegment ls23 = new LinearSegment();
        ls23.duration = 15;
        ls23.baseValue = minAlpha;
        ls23.multiplier = -1;
        layers[2].fillAlphaSegments.add(ls23);

        layers[3].fillAlphaSegments = new ArrayList<>();
        LinearSegment ls31 = new LinearSegment();
        ls31.duration = 35;
        ls31.baseValue = 10;
        ls31.multiplier = -1;
        layers[3].fillAlphaSegments.add(ls31);
        LinearSegment ls32 = new LinearSegment();
        ls32.duration = 85;
        ls32.baseValue = 10;
        ls32.multiplier = -1;
        layers[3].fillAlphaSegments.add(ls32);
        LinearSegment ls33 = new LinearSegment();
        ls33.duration = 15;
        ls33.baseValue = minAlpha;
        ls33.multiplier = -1;
        layers[3].fillAlphaSegments.add(ls33);
    }

    /**
     * Does nothing while already started. start must not be null, since its latitude is read at
     * once. The circles begin with a radius of 1 and are resized by the synchronous animate() call
     * at the end.
     */
    public void start(LatLng start) {
        if (!started) {
            this.center = start;
            this.started = true;
            this.lastLatitude = center.latitude;
            for (int i = 0; i < ringCount; i++) {
                layers[i].circle = createCircle(i);
                layers[i].circle.setZIndex(-100);
            }
            animate();
        }
    }

    private Circle createCircle(int layerIndex) {
        // Only the paint colors are read here. Later alpha changes reach the circle through
        // setStrokeColor and setFillColor in the update methods.
        CircleOptions options = new CircleOptions().center(center).radius(1)
                .strokeWidth(2)
                .strokeColor(layers[layerIndex].strokePaint.getColor())
                .fillColor(layers[layerIndex].fillPaint.getColor())
                .setAccuracy(1);
        return map.addCircle(options);
    }

    /**
     * Removes the circles. The callback already posted by animate() checks the session first, so
     * the loop ends.
     */
    public void stop() {
        if (started) {
            started = false;
            session++;
            for (RingLayer ringLayer : layers) {
                if (ringLayer.circle != null) {
                    map.remove(ringLayer.circle);
                    ringLayer.circle = null;
                }
            }
        }
    }

    /**
     * Advances one frame. It updates every layer with the current frame, then either moves to the
     * next frame or, once frame passes cycleFrames, returns to frame 0 and zeroes every radius.
     * Alpha needs no reset because each alpha list already ends at 0.
     */
    private void animate() {
        if (!started) {
            return;
        }
        for (int i = 0; i < layers.length; i++) {
            layers[i].updateLayer();
        }
        if (frame > cycleFrames) {
            frame = 0;
            for (RingLayer layer : layers) {
                layer.resetRadius();
            }
        } else {
            frame++;
        }
        // Captured so that a callback posted before stop() sees a different session and ends, even
        // if start() ran again within the 50 ms. Without it the old and new loops would both run
        // and the animation would advance twice as fast.
        final int postedSession = session;
        UiThreadHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (postedSession == session) {
                    animate();
                }
            }
        }, 50);
    }

    /**
     * Meters per pixel: the equator length divided by the world width in pixels (256 × 2^zoom),
     * scaled by the cosine of the latitude. At zoom 15 on the equator this is 40076000 / 8388608 ≈
     * 4.78, and at latitude 60 it halves to about 2.39.
     */
    public double getResolution(double latitude, double zoom) {
        return earthCircumference / (tileSize * Math.pow(2, zoom)) * Math.cos(Math.PI * latitude / 180f);
    }

    private double getZoom() {
        // Falls back to zoom 15 when the map has no camera position.
        return map.getCameraPosition() != null ? map.getCameraPosition().zoom : 15.0;
    }

    /**
     * PulseCircle各圆环类
     */
    private class RingLayer {
        private Paint strokePaint;
        private Paint fillPaint;
        /**
         * Radius in screen pixels, accumulated frame by frame. It is converted to meters only when
         * set on the circle.
         */
        private float radius;
        private List<CurveSegment> radiusSegments;
        private List<LinearSegment> strokeAlphaSegments;
        private List<LinearSegment> fillAlphaSegments;
        /**
         * Set by start() and cleared by stop(). The update methods use it without a null check, so
         * they may only run while started.
         */
        private Circle circle;

        private void updateLayer() {
            updateRadius();
            updateStrokeAlpha();
            updateFillAlpha();
        }

        /**
         * Finds the segment holding the current frame by summing durations, then adds that
         * segment's increment for the frames left in it. The strict < keeps a segment active for
         * duration + 1 frames, including a call with 0 frames left. Past all segments the radius
         * stays put, but the circle is still resized, so zoom changes keep the ring's screen size.
         */
        private void updateRadius() {
            if (radiusSegments != null) {
                int frameCount = frame;
                int passedFrame = 0;
                for (CurveSegment segment : radiusSegments) {
                    if (segment.duration + passedFrame < frameCount) {
                        passedFrame += segment.duration;
                        continue;
                    }
                    float prevRadius = radius;
                    // Remaining frames are passed rather than elapsed ones, so the first frame of
                    // a segment gets the biggest step and the burst slows toward its end.
                    radius = prevRadius
                            + segment.segmentValue(
                            passedFrame + segment.duration - frameCount, radius);
                    break;
                }
                double resolution = getResolution(lastLatitude, getZoom());
                if (Double.isNaN(resolution)) {
                    // Factor used when the meters-per-pixel result is NaN.
                    resolution = 0.75;
                }
                circle.setRadius(radius * resolution);
            }
        }

        /**
         * Works like updateRadius but with <=, so the remaining-frame count handed to
         * LinearSegment is never 0, which its integer division needs. The new alpha is clamped to
         * 0..255 before it is stored.
         */
        private void updateStrokeAlpha() {
            if (strokePaint != null && strokeAlphaSegments != null) {
                int frameCount = frame;
                int passedFrame = 0;
                for (LinearSegment segment : strokeAlphaSegments) {
                    if (segment.duration + passedFrame <= frameCount) {
                        passedFrame += segment.duration;
                        continue;
                    }
                    int prevAlpha = strokePaint.getAlpha();
                    // The step moves alpha toward the segment's baseValue. From 0 toward 30 with
                    // 20 frames left it is 30 / 20 = 1 after truncation. With 1 frame left it is
                    // the whole remaining gap, so every segment ends exactly on its baseValue.
                    int newAlpha = (int) segment.segmentValue(
                            passedFrame + segment.duration - frameCount, prevAlpha) + prevAlpha;
                    if (newAlpha > maxAlpha) {
                        strokePaint.setAlpha(maxAlpha);
                    } else if (newAlpha < minAlpha) {
                        strokePaint.setAlpha(minAlpha);
                    } else {
                        strokePaint.setAlpha(newAlpha);
                    }
                    break;
                }
                // Pushes the paint color, now carrying the new alpha, to the map circle on every
                // frame, even after the last segment.
                circle.setStrokeColor(strokePaint.getColor());
            }
        }

        /**
         * Same steps as updateStrokeAlpha, applied to the fill paint and the circle's fill color.
         */
        private void updateFillAlpha() {
            if (fillPaint != null && fillAlphaSegments != null) {
                int frameCount = frame;
                int passedFrame = 0;
                for (LinearSegment segment : fillAlphaSegments) {
                    if (segment.duration + passedFrame <= frameCount) {
                        passedFrame += segment.duration;
                        continue;
                    }
                    int prevAlpha = fillPaint.getAlpha();
                    int newAlpha = (int) segment.segmentValue(
                            passedFrame + segment.duration - frameCount, prevAlpha) + prevAlpha;
                    if (newAlpha > maxAlpha) {
                        fillPaint.setAlpha(maxAlpha);
                    } else if (newAlpha < minAlpha) {
                        fillPaint.setAlpha(minAlpha);
                    } else {
                        fillPaint.setAlpha(newAlpha);
                    }
                    break;
                }
                circle.setFillColor(fillPaint.getColor());
            }
        }

        private void resetRadius() {
            radius = 0;
        }
    }

    /**
     * 曲线动画类
     */
    private class CurveSegment {
        protected float velocity;
        protected float acceleration;
        /**
         * Number of frames this segment covers in the caller's walk. The radius walk runs it for
         * one extra frame.
         */
        protected int duration;
        /**
         * Sign of the result. LinearSegment sets it to -1.
         */
        protected int multiplier = 1;

        /**
         * Returns the change of the position v·t + a·t²/2 between t = frame and t = frame - 1,
         * which is velocity + acceleration × (2·frame - 1) / 2. For velocity 1 with no
         * acceleration this is exactly 1. For acceleration a with 10 frames left it is 9.5a.
         */
        protected float segmentValue(int frame, float currentVal) {
            float curVal = velocity * frame + acceleration * frame * frame / 2;
            float preVal = velocity * (frame - 1) + acceleration
                    * (frame - 1) * (frame - 1) / 2;
            return (curVal - preVal) * multiplier;
        }
    }

    /**
     * 线性动画类
     */
    private class LinearSegment extends CurveSegment {
        /**
         * Alpha the segment reaches on its last frame.
         */
        private int baseValue;

        @Override
        protected float segmentValue(int frame, float currentVal) {
            // Both operands are ints, so the division truncates toward zero and frame must not be
            // 0. The velocity is overwritten on each call. With multiplier -1 and no acceleration,
            // the result is (baseValue - currentVal) / frame, an even share of the gap still to
            // cover.
            velocity = ((int) currentVal - baseValue) / frame;
            return super.segmentValue(frame, currentVal);
        }
    }
}
