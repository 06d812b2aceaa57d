/*
 * Animates four concentric rings around a fixed map point as a repeating scan effect. show adds
 * one map Circle per ring, reads the current zoom, registers for camera changes and starts a frame
 * loop on a main-looper Handler; hide removes the listener and circles and ends the loop by
 * clearing running. Each frame, every ScanRing reads the shared phase counter, finds the segment
 * of its size and alpha schedules that covers that phase, and steps its pixel radius and paint
 * alphas. The pixel radius is turned into meters with the latest zoom, so the rings keep their
 * on-screen size while the camera moves.
 */
package com.didi.sdk.view.map;

import android.content.Context;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;

import com.didi.common.map.Map;
import com.didi.common.map.model.CameraPosition;
import com.didi.common.map.model.Circle;
import com.didi.common.map.model.CircleOptions;
import com.didi.common.map.model.LatLng;
import com.didi.passenger.sdk.R;
import com.didi.sdk.app.BusinessContext;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens for camera changes only to keep zoom current for the pixel-to-meter conversion.
 */
public class MapScanningCircle implements Map.OnCameraChangeListener {
    /**
     * Center of every ring, and the latitude used when converting pixels to meters.
     */
    private LatLng center;
    /**
     * Number of frames in one scan cycle before all rings start over.
     */
    private static final int MAX_PHASE = 200;
    /**
     * Bounds used to clamp stepped alpha into the 0 to 255 range that Paint.setAlpha takes.
     */
    private static final int MAX_ALPHA = 0xff;
    private static final int MIN_ALPHA = 0x00;

    /**
     * Earth's circumference at the equator, in meters.
     */
    private static final int EARTH_CIRCUMFERENCE = 40076000;
    /**
     * Size of a map tile, in pixels.
     */
    private static final int TILE_SIZE = 256;

    /**
     * True between show and hide; animate checks it before each frame, so clearing it ends the
     * loop.
     */
    private boolean running;
    /**
     * Frame counter shared by all rings; animate runs update at phases 0 through 201 and then
     * wraps to 0, so one cycle is 202 frames, about 10 s at 50 ms each.
     */
    private int phase;

    private Map map;

    /**
     * Index 0 is the innermost ring; each entry owns its paints, schedules and map Circle.
     */
    private ScanRing[] rings;

    /**
     * context must be assigned before initRings, which reads resources and the screen width
     * through it.
     */
    public MapScanningCircle(BusinessContext businessContext, LatLng center) {
        context = businessContext.getContext();
        this.map = businessContext.getMap();
        this.center = center;
        // Posting to the main looper runs every frame, and its map calls, on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        initRings();
    }

    private Context context;

    private Handler handler;

    /**
     * Multiplies every ring radius; it is read each frame, so a change shows on the next one.
     */
    private float scale = 1F;

    /**
     * Ground distance in meters covered by one screen pixel at the given latitude and zoom.
     */
    public static double metersPerPixel(double latitude, double zoom) {
        // Example: zoom 15 at the equator gives 40076000 / (256 × 32768) ≈ 4.78 m per pixel; at
        // latitude 60 the cosine halves it to about 2.39.
        return EARTH_CIRCUMFERENCE / ((TILE_SIZE) * Math.pow(2, zoom))
                * Math.cos(latitude * Math.PI / 180);
    }

    /**
     * First read in show, then kept current by onCameraChange.
     */
    private double zoom;

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        this.zoom = cameraPosition.zoom;
    }

    public void show() {
        if (!running) {
            running = true;
            // Each Circle starts at radius 0 with stroke width 2 in its ring's stroke color; the
            // first frame sets the real radius.
            rings[0].circle = map.addCircle(new CircleOptions()
                    .center(center).radius(0)
                    .strokeColor(rings[0].strokePaint.getColor()).strokeWidth(2));
            // A z-index of -100 keeps the rings beneath overlays that have a higher z-index.
            rings[0].circle.setZIndex(-100);
            rings[1].circle = map.addCircle(new CircleOptions()
                    .center(center).radius(0)
                    .strokeColor(rings[1].strokePaint.getColor()).strokeWidth(2));
            rings[1].circle.setZIndex(-100);
            rings[2].circle = map.addCircle(new CircleOptions()
                    .center(center).radius(0)
                    .strokeColor(rings[2].strokePaint.getColor()).strokeWidth(2));
            rings[2].circle.setZIndex(-100);

            rings[3].circle = map.addCircle(new CircleOptions()
                    .center(center).radius(0)
                    .strokeColor(rings[3].strokePaint.getColor()).strokeWidth(2));
            rings[3].circle.setZIndex(-100);
            // Must be set before animate, whose first frame converts the radius with it.
            zoom = map.getCameraPosition().zoom;
            map.addOnCameraChangeListener(this);
            animate();
        }
    }

    public void hide() {
        // The listener is removed whether or not the rings are showing.
        map.removeOnCameraChangeListener(this);
        if (running) {
            running = false;
            // Phase, radii and alphas are kept, so a later show resumes the cycle where it
            // stopped.
            for (ScanRing ring : rings) {
                if (ring.circle != null) {
                    map.remove(ring.circle);
                    ring.circle = null;
                }
            }
        }
    }

    public void setScale(float scale) {
        this.scale = scale;
    }

    private void initRings() {
        // Template paints copied into each ring
        Paint strokeTemplate = new Paint();
        strokeTemplate.setAntiAlias(true);
        strokeTemplate.setStyle(Paint.Style.STROKE);
        strokeTemplate.setColor(context.getResources().getColor(R.color.orange));
        strokeTemplate.setAlpha(0);

        Paint fillTemplate = new Paint();
        fillTemplate.setStyle(Paint.Style.STROKE);
        fillTemplate.setColor(0xff7f00);
        fillTemplate.setAlpha(0);
        rings = new ScanRing[SCAN_RING_COUNT];
        rings[0] = new ScanRing();
        // Each ring gets its own Paint copy because update changes that paint's alpha every frame.
        rings[0].strokePaint = new Paint(strokeTemplate);
        rings[0].strokePaint.setColor(0xFAAF64);
        rings[0].fillPaint = new Paint(fillTemplate);
        rings[1] = new ScanRing();
        rings[1].strokePaint = new Paint(strokeTemplate);
        rings[1].strokePaint.setColor(0xFABB7D);
        rings[1].fillPaint = new Paint(fillTemplate);
        rings[2] = new ScanRing();
        rings[2].strokePaint = new Paint(strokeTemplate);
        rings[2].strokePaint.setColor(0xFAC896);
        rings[2].fillPaint = new Paint(fillTemplate);
        rings[3] = new ScanRing();
        rings[3].strokePaint = new Paint(strokeTemplate);
        rings[3].strokePaint.setColor(0xFAD4AF);
        rings[3].fillPaint = new Paint(fillTemplate);

        initSizeSegments();
        initStrokeAlpha();
        initFillAlpha();
    }

    /**
     * Each ring first accelerates outward, then keeps growing at a constant speed.
     */
    private void initSizeSegments() {
        // Integer division: a 1080-pixel-wide screen gives 1080 / 8 + 30 = 165.
        int radiusBase = (context.getResources().getDisplayMetrics().widthPixels / 8 + 30);
        Segment seg;
        rings[0].sizeSegments = new ArrayList<>();
        seg = new Segment();
        seg.length = 20;
        // The acceleration makes a full first segment cover k × radiusBase for ring k from 1 to 4:
        // here a = 2R / 20², and a × 20² / 2 = R. Since update passes the frames still left, each
        // step a × (2·remain − 1) / 2 is largest at the start and shrinks; with R = 165 the first
        // step is 0.825 × 39 / 2 ≈ 16.1 pixels.
        seg.acceleration = radiusBase * 2 / (float) Math.pow(seg.length, 2);
        rings[0].sizeSegments.add(seg);
        seg = new Segment();
        seg.length = 145;
        // Zero acceleration and velocity 1 add one pixel per frame; every ring's size schedule
        // totals 165 frames, after which the radius holds until the cycle resets.
        seg.velocity = 1;
        rings[0].sizeSegments.add(seg);
        rings[1].sizeSegments = new ArrayList<>();
        seg = new Segment();
        seg.length = 25;
        seg.acceleration = radiusBase * 4 / (float) Math.pow(seg.length, 2);
        rings[1].sizeSegments.add(seg);
        seg = new Segment();
        seg.length = 140;
        seg.velocity = 1;
        rings[1].sizeSegments.add(seg);
        rings[2].sizeSegments = new ArrayList<>();
        seg = new Segment();
        seg.length = 30;
        seg.acceleration = radiusBase * 6 / (float) Math.pow(seg.length, 2);
        rings[2].sizeSegments.add(seg);
        seg = new Segment();
        seg.length = 135;
        seg.velocity = 1;
        rings[2].sizeSegments.add(seg);
        rings[3].sizeSegments = new ArrayList<>();
        seg = new Segment();
        seg.length = 35;
        seg.acceleration = radiusBase * 8 / (float) Math.pow(seg.length, 2);
        rings[3].sizeSegments.add(seg);
        seg = new Segment();
        seg.length = 130;
        seg.velocity = 1;
        rings[3].sizeSegments.add(seg);
    }

    /**
     * Stroke alpha per ring: fade in, hold, fade out.
     */
    private void initStrokeAlpha() {
        // Peak stroke alpha is 153; rings 1 to 3 peak at 178, 204 and 204.
        final int baseAlpha = 0x99;
        AlphaSegment alphaSeg;
        rings[0].strokeAlphaSegments = new ArrayList<>();
        alphaSeg = new AlphaSegment();
        // The fade-in spans as many frames as the ring's first size segment.
        alphaSeg.length = 20;
        alphaSeg.baseAlpha = baseAlpha;
        // Multiplier -1 turns AlphaSegment's velocity, (alpha − baseAlpha) / remain, into a step
        // toward baseAlpha.
        alphaSeg.multiplier = -1;
        rings[0].strokeAlphaSegments.add(alphaSeg);
        alphaSeg = new AlphaSegment();
        alphaSeg.length = 130;
        alphaSeg.baseAlpha = baseAlpha;
        alphaSeg.multiplier = -1;
        rings[0].strokeAlphaSegments.add(alphaSeg);
        alphaSeg = new AlphaSegment();
        alphaSeg.length = 15;
        // Target 0 fades the stroke out; stroke schedules total 165, 155, 145 and 135 frames for
        // rings 0 to 3, after which alpha stays at 0.
        alphaSeg.baseAlpha = 0;
        alphaSeg.multiplier = -1;
        rings[0].strokeAlphaSegments.add(alphaSeg);
        rings[1].strokeAlphaSegments = new ArrayList<>();
        alphaSeg = new AlphaSegment();
        alphaSeg.length = 25;
        alphaSeg.baseAlpha = baseAlpha + 25;
        alphaSeg.multiplier = -1;
        rings[1].strokeAlphaSegments.add(alphaSeg);
        alphaSeg = new AlphaSegment();
        alphaSeg.length = 115;
        alphaSeg.baseAlpha = baseAlpha + 25;
        alphaSeg.multiplier = -1;
        rings[1].strokeAlphaSegments.add(alphaSeg);
        alphaSeg = new AlphaSegment();
        alphaSeg.length = 15;
        alphaSeg.baseAlpha = 0;
        alphaSeg.multiplier = -1;
        rings[1].strokeAlphaSegments.add(alphaSeg);
        rings[2].strokeAlphaSegments = new ArrayList<>();
        alphaSeg = new AlphaSegment();
        alphaSeg.length = 30;
        alphaSeg.baseAlpha = baseAlpha + 51;
        alphaSeg.multiplier = -1;
        rings[2].strokeAlphaSegments.add(alphaSeg);
        alphaSeg = new AlphaSegment();
        alphaSeg.length = 100;
        alphaSeg.baseAlpha = baseAlpha + 51;
        alphaSeg.multiplier = -1;
        rings[2].strokeAlphaSegments.add(alphaSeg);
        alphaSeg = new AlphaSegment();
        alphaSeg.length = 15;
        alphaSeg.baseAlpha = 0;
        alphaSeg.multiplier = -1;
        rings[2].strokeAlphaSegments.add(alphaSeg);
        rings[3].strokeAlphaSegments = new ArrayList<>();
        alphaSeg = new AlphaSegment();
        alphaSeg.length = 35;
        alphaSeg.baseAlpha = baseAlpha + 51;
        alphaSeg.multiplier = -1;
        rings[3].strokeAlphaSegments.add(alphaSeg);
        alphaSeg = new AlphaSegment();
        alphaSeg.length = 85;
        alphaSeg.baseAlpha = baseAlpha + 51;
        alphaSeg.multiplier = -1;
        rings[3].strokeAlphaSegments.add(alphaSeg);
        alphaSeg = new AlphaSegment();
        alphaSeg.length = 15;
        alphaSeg.baseAlpha = 0;
        alphaSeg.multiplier = -1;
        rings[3].strokeAlphaSegments.add(alphaSeg);
    }

    /**
     * Fill alpha per ring: fade in, hold, fade out. The outermost ring has no fill.
     */
    private void initFillAlpha() {
        // Fill peaks at 12, then 7 and 2 for rings 1 and 2; ring 3's fillAlphaSegments stays null,
        // which makes update skip its fill.
        final int baseAlpha = 0x0c;
        AlphaSegment alphaSeg;
        rings[0].fillAlphaSegments = new ArrayList<>();
        alphaSeg = new AlphaSegment();
        alphaSeg.length = 20;
        alphaSeg.baseAlpha = baseAlpha;
        alphaSeg.multiplier = -1;
        rings[0].fillAlphaSegments.add(alphaSeg);
        alphaSeg = new AlphaSegment();
        alphaSeg.length = 130;
        alphaSeg.baseAlpha = baseAlpha;
        alphaSeg.multiplier = -1;
        rings[0].fillAlphaSegments.add(alphaSeg);
        alphaSeg = new AlphaSegment();
        alphaSeg.length = 15;
        alphaSeg.baseAlpha = 0;
        alphaSeg.multiplier = -1;
        rings[0].fillAlphaSegments.add(alphaSeg);
        rings[1].fillAlphaSegments = new ArrayList<>();
        alphaSeg = new AlphaSegment();
        alphaSeg.length = 25;
        alphaSeg.baseAlpha = baseAlpha - 5;
        alphaSeg.multiplier = -1;
        rings[1].fillAlphaSegments.add(alphaSeg);
        alphaSeg = new AlphaSegment();
        alphaSeg.length = 115;
        alphaSeg.baseAlpha = baseAlpha - 5;
        alphaSeg.multiplier = -1;
        rings[1].fillAlphaSegments.add(alphaSeg);
        alphaSeg = new AlphaSegment();
        alphaSeg.length = 15;
        alphaSeg.baseAlpha = 0;
        alphaSeg.multiplier = -1;
        rings[1].fillAlphaSegments.add(alphaSeg);
        rings[2].fillAlphaSegments = new ArrayList<>();
        alphaSeg = new AlphaSegment();
        alphaSeg.length = 30;
        alphaSeg.baseAlpha = baseAlpha - 10;
        alphaSeg.multiplier = -1;
        rings[2].fillAlphaSegments.add(alphaSeg);
        alphaSeg = new AlphaSegment();
        alphaSeg.length = 100;
        alphaSeg.baseAlpha = baseAlpha - 10;
        alphaSeg.multiplier = -1;
        rings[2].fillAlphaSegments.add(alphaSeg);
        alphaSeg = new AlphaSegment();
        alphaSeg.length = 15;
        alphaSeg.baseAlpha = 0;
        alphaSeg.multiplier = -1;
        rings[2].fillAlphaSegments.add(alphaSeg);
    }

    /**
     * Advances all rings by one frame and schedules the next frame.
     */
    private void animate() {
        // A frame posted before hide still runs; this check stops the loop there.
        if (!running) {
            return;
        }

        for (int i = 0; i < SCAN_RING_COUNT; i++) {
            rings[i].update();
        }

        // With >, frames 0 to 201 run before the wrap. Only radii are reset; every alpha schedule
        // has reached 0 by frame 165.
        if (phase > MAX_PHASE) {
            phase = 0;

            for (ScanRing ring : rings) {
                ring.reset();
            }
        } else {
            phase++;
        }

        // 50 ms between frames gives about 20 frames per second.
        handler.postDelayed(new Runnable() {

            @Override
            public void run() {
                animate();
            }
        }, 50L);
    }

    /**
     * A stretch of frames with a start velocity and constant acceleration.
     */
    private class Segment {
        /**
         * Frames this segment covers; segments in a list run back to back.
         */
        protected int length;
        protected float velocity;
        protected float acceleration;

        /**
         * Sign applied to every step; AlphaSegment uses -1.
         */
        protected int multiplier = 1;

        /**
         * Change of the value between frame {@code remain - 1} and frame {@code remain}.
         */
        protected float interpolate(int remain, float offset) {
            // With frames left t, the value follows a·t²/2 + v·t, so the step is a·(2·remain −
            // 1)/2 + v; offset is unused here, and remain 0 gives v − a/2.
            float t = remain;
            float distance = t * (acceleration * t) / 2 + velocity * t;
            float previous = remain - 1;
            return (distance - (previous * (acceleration * previous) / 2 + velocity * previous))
                            * multiplier;
        }
    }

    private class AlphaSegment extends Segment {
        private int baseAlpha;

        /**
         * Sets the velocity so the alpha moves evenly toward the segment's base alpha.
         */
        @Override
        protected float interpolate(int remain, float offset) {
            // The int division truncates toward zero, and at remain 1 the step is the whole gap,
            // so alpha lands on baseAlpha on the segment's last frame. Example: alpha 0, base 153,
            // remain 20 gives velocity -7 and step +7. update only picks a segment ending after
            // the phase, so remain is at least 1.
            velocity = ((int) offset - baseAlpha) / remain;
            return super.interpolate(remain, offset);
        }
    }

    private static final int SCAN_RING_COUNT = 4;

    /**
     * One ring's state: pixel radius, paints whose alpha is stepped each frame, and its Circle on
     * the map.
     */
    private class ScanRing {
        private Paint strokePaint;
        private Paint fillPaint;
        /**
         * Pixel radius built up step by step and zeroed only by reset.
         */
        private float radius;
        private float reserveA;
        private float reserveB;
        private List<Segment> sizeSegments;
        private List<AlphaSegment> strokeAlphaSegments;
        private List<AlphaSegment> fillAlphaSegments;
        private Circle circle;

        private void update() {

            int phase = MapScanningCircle.this.phase;

            if (strokePaint == null || sizeSegments == null
                            || strokeAlphaSegments == null) {
                return;
            }

            int remain = 0;
            int epoch = 0;
            for (Segment segment : sizeSegments) {
                epoch += segment.length;
                // >= still picks a segment on its last frame, with remain 0; for ring 0 at phase
                // 20 that step is -a/2 before the constant-speed segment begins.
                if (epoch >= phase) {
                    remain = epoch - phase;
                    // The current radius goes in as offset, which plain Segment ignores.
                    radius += segment.interpolate(remain, radius);
                    break;
                }
            }

            epoch = 0;
            int alpha;
            for (AlphaSegment segment : strokeAlphaSegments) {
                // > keeps remain at least 1; once phase passes the schedule's total no segment
                // matches and alpha stays as it is.
                if (epoch + segment.length > phase) {
                    remain = epoch + segment.length - phase;
                    alpha = strokePaint.getAlpha();
                    // The step is cut to int before adding, and the clamp below holds the result
                    // within 0 to 255.
                    alpha += (int) segment.interpolate(remain, alpha);
                    if (alpha > MAX_ALPHA) {
                        strokePaint.setAlpha(MAX_ALPHA);
                    } else if (alpha < MIN_ALPHA) {
                        strokePaint.setAlpha(MIN_ALPHA);
                    } else {
                        strokePaint.setAlpha(alpha);
                    }

                    break;
                } else {
                    epoch += segment.length;
                }
            }

            // Pixels become meters at the current zoom so the on-screen size stays fixed; circle
            // must have been set by show.
            circle.setRadius(scale * radius
                    * MapScanningCircle.metersPerPixel(center.latitude, zoom));
            // getColor carries the stepped alpha, so the map stroke fades with the paint.
            circle.setStrokeColor(strokePaint.getColor());

            // Ring 3 has no fill schedule and leaves here without its fill color being set.
            if (fillPaint == null || fillAlphaSegments == null) {
                return;
            }
            epoch = 0;
            for (AlphaSegment segment : fillAlphaSegments) {
                if (epoch + segment.length > phase) {
                    remain = epoch + segment.length - phase;
                    alpha = fillPaint.getAlpha();
                    alpha += (int) segment.interpolate(remain, alpha);
                    if (alpha > MAX_ALPHA) {
                        fillPaint.setAlpha(MAX_ALPHA);
                    } else if (alpha < MIN_ALPHA) {
                        fillPaint.setAlpha(MIN_ALPHA);
                    } else {
                        fillPaint.setAlpha(alpha);
                    }
                    break;
                } else {
                    epoch += segment.length;
                }
            }

            circle.setFillColor(fillPaint.getColor());
        }

        private void reset() {
            // Alpha is left alone; the schedules have already brought it back to 0.
            radius = 0;
        }
    }

}
