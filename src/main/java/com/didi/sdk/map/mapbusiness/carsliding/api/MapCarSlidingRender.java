/*
 * Keeps one Car per driver id, in insertion order, each holding its marker, the last coordinate it
 * was sent to and any pending glide frame. render runs each driver's coordinates through the
 * params' filters, adds a marker at the first point for a new driver, glides existing cars along
 * the rest and removes cars whose driver is missing. The visible flag decides whether new and
 * removed cars fade. Later frames are posted to a main-looper Handler, while the first frame runs
 * on the caller's thread.
 */
package com.didi.sdk.map.mapbusiness.carsliding.api;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.didi.common.map.Map;
import com.didi.common.map.model.BitmapDescriptor;
import com.didi.common.map.model.BitmapDescriptorFactory;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.common.map.model.MarkerOptions;
import com.didi.sdk.map.ZIndexUtil;
import com.didi.sdk.map.mapbusiness.carsliding.filter.VectorCoordinateFilter;
import com.didi.sdk.map.mapbusiness.carsliding.model.Driver;
import com.didi.sdk.map.mapbusiness.carsliding.model.RenderParams;
import com.didi.sdk.map.mapbusiness.carsliding.model.RenderResult;
import com.didi.sdk.map.mapbusiness.carsliding.model.RenderStrategy;
import com.didi.sdk.map.mapbusiness.carsliding.model.VectorCoordinate;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * The car render on the app's map: one marker per driver, tagged CAR_TAG. Moves (a step a frame)
 * and fades are animated on the main thread.
 */
class MapCarSlidingRender implements CarSlidingRender {

    static final String CAR_TAG = "car_sliding";
    private static final long FADE_MS = 300L;
    /**
     * ZIndexUtil returns the level unchanged, so cars get z index 4, between the location avatar
     * (2) and the route markers (5).
     */
    private static final int CAR_Z_LEVEL = 4;
    private static final long FRAME_MS = 16L;

    private final Map map;
    private BitmapDescriptor icon;
    private BitmapDescriptor defaultIcon;
    private boolean visible = true;
    private final LinkedHashMap<String, Car> cars = new LinkedHashMap<String, Car>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    private static class Car {
        Marker marker;
        /**
         * The end of the latest path, set when a glide starts rather than when it ends; it is the
         * origin for the next filter pass and the next glide.
         */
        VectorCoordinate last;
        /**
         * The pending frame of the current glide, or null; it is cancelled before a new glide or a
         * removal.
         */
        Runnable animator;
    }

    MapCarSlidingRender(Map map) {
        this.map = map;
    }

    @Override
    public void initIcon(BitmapDescriptor icon, BitmapDescriptor defaultIcon) {
        this.icon = icon;
        this.defaultIcon = defaultIcon;
        BitmapDescriptor current = currentIcon();
        // Existing markers are restyled only when some icon can be resolved.
        if (current == null || map == null) {
            return;
        }
        for (Car car : cars.values()) {
            car.marker.setIcon(map.getContext(), current);
        }
    }

    @Override
    public List<RenderResult> render(RenderParams params) {
        List<RenderResult> results = new ArrayList<RenderResult>();
        if (map == null || params == null || params.getDriverCollection() == null) {
            return results;
        }
        java.util.Set<String> seen = new java.util.HashSet<String>();
        for (Driver driver : params.getDriverCollection()) {
            // A skipped driver is not marked as seen, so its existing car is removed below.
            if (driver == null || driver.getId() == null || driver.getVectorCoordinateList().isEmpty()) {
                continue;
            }
            Car car = cars.get(driver.getId());
            List<VectorCoordinate> path = filter(params.getFilters(), car == null ? null : car.last,
                    driver.getVectorCoordinateList());
            if (car == null) {
                if (path.isEmpty()) {
                    continue;
                }
                // The first filtered point places the new marker and the rest becomes its glide
                // path; e.g. three points give a marker at the first and a glide through the other
                // two.
                car = addCar(path.get(0), params);
                if (car == null) {
                    continue;
                }
                cars.put(driver.getId(), car);
                path = path.subList(1, path.size());
            }
            // A known car whose filtered path is empty stays where it is but still counts as seen.
            // A driver id listed twice is processed twice, and the second move cancels the first
            // glide.
            seen.add(driver.getId());
            if (!path.isEmpty()) {
                move(car, path, params);
            }
            results.add(new RenderResult(driver, car.marker));
        }
        Iterator<java.util.Map.Entry<String, Car>> it = cars.entrySet().iterator();
        while (it.hasNext()) {
            java.util.Map.Entry<String, Car> entry = it.next();
            if (!seen.contains(entry.getKey())) {
                // Fades out only if the params enable it; removeCar also skips the fade while the
                // cars are hidden.
                removeCar(entry.getValue(), params.isFadeOutEnabled());
                it.remove();
            }
        }
        return results;
    }

    @Override
    public void show(boolean animate) {
        visible = true;
        for (Car car : cars.values()) {
            car.marker.setVisible(true);
            if (animate) {
                // Each marker fades in from transparent, even if it was already fully shown.
                fade(car.marker, 0f, 1f, null);
            } else {
                car.marker.setAlpha(1f);
            }
        }
    }

    @Override
    public void hide(boolean animate) {
        visible = false;
        for (final Car car : cars.values()) {
            if (animate) {
                fade(car.marker, 1f, 0f, new Runnable() {
                    @Override
                    public void run() {
                        // A show() called during the fade-out leaves the marker visible.
                        if (!visible) {
                            car.marker.setVisible(false);
                        }
                    }
                });
            } else {
                car.marker.setVisible(false);
            }
        }
    }

    @Override
    public void destroy() {
        for (Car car : cars.values()) {
            removeCar(car, false);
        }
        cars.clear();
    }

    private BitmapDescriptor currentIcon() {
        if (icon != null) {
            return icon;
        }
        if (defaultIcon != null) {
            return defaultIcon;
        }
        Context context = map == null ? null : map.getContext();
        // Falls back to the bundled taxi drawable, building a new descriptor on each call; returns
        // null when there is no map context.
        return context == null ? null
                : BitmapDescriptorFactory.fromResource(context, com.didichuxing.carsliding.R.drawable.one_didimapbusiness_taxi);
    }

    private static List<VectorCoordinate> filter(List<VectorCoordinateFilter> filters, VectorCoordinate last,
                                                 List<VectorCoordinate> coordinates) {
        // Filters work on a copy, each receiving the previous filter's output and the car's last
        // coordinate.
        List<VectorCoordinate> path = new ArrayList<VectorCoordinate>(coordinates);
        for (VectorCoordinateFilter f : filters) {
            path = f.filter(last, path);
        }
        return path;
    }

    private Car addCar(VectorCoordinate start, RenderParams params) {
        MarkerOptions options = new MarkerOptions()
                .position(new LatLng(start.getLat(), start.getLng()))
                .anchor(0.5f, 0.5f)
                .rotation(params.isAngleSensitive() ? start.getAngle() : 0f)
                .flat(true)
                .alpha(params.isFadeInEnabled() && visible ? 0f : 1f)
                .visible(visible)
                .zIndex(ZIndexUtil.getZIndex(CAR_Z_LEVEL));
        BitmapDescriptor current = currentIcon();
        if (current != null) {
            options.icon(current);
        }
        Marker marker = map.addMarker(CAR_TAG, options);
        // A failed add returns null, and render skips that driver.
        if (marker == null) {
            return null;
        }
        Car car = new Car();
        car.marker = marker;
        car.last = start;
        if (params.isFadeInEnabled() && visible) {
            fade(marker, 0f, 1f, null);
        }
        return car;
    }

    /**
     * Moves the car through the path: gliding along it over the sliding time, or straight to its
     * end.
     */
    private void move(final Car car, final List<VectorCoordinate> path, RenderParams params) {
        // Only one glide runs per car: a new path cancels the pending frame of the old one.
        if (car.animator != null) {
            handler.removeCallbacks(car.animator);
            car.animator = null;
        }
        final boolean turn = params.isAngleSensitive();
        final VectorCoordinate end = path.get(path.size() - 1);
        // SKIP, or a non-positive sliding time, jumps straight to the end; the check also keeps
        // the duration used in the frame's division above zero.
        if (params.getRenderStrategy() == RenderStrategy.SKIP || params.getSlidingTimeMillis() <= 0) {
            place(car.marker, end.getLat(), end.getLng(), turn ? end.getAngle() : 0f);
            car.last = end;
            return;
        }
        final List<VectorCoordinate> points = new ArrayList<VectorCoordinate>();
        // The glide starts at the previous end, not at the marker's current spot, so a marker
        // whose glide was cut short jumps there first.
        points.add(car.last);
        points.addAll(path);
        car.last = end;
        final long start = SystemClock.uptimeMillis();
        final long duration = params.getSlidingTimeMillis();
        car.animator = new Runnable() {
            @Override
            public void run() {
                // Elapsed fraction times segment count: with points [last, p1, p2] and 1000 ms,
                // 250 ms gives value 0.5, i = 0 and f = 0.5, halfway from last to p1; at 1000 ms
                // value is 2, i is capped at 1, and f = 1 puts the marker exactly on p2.
                float value = Math.min(1f, (SystemClock.uptimeMillis() - start) / (float) duration) * (points.size() - 1);
                int i = Math.min((int) value, points.size() - 2);
                float f = value - i;
                VectorCoordinate a = points.get(i);
                VectorCoordinate b = points.get(i + 1);
                // Interpolates linearly in latitude and longitude; the rotation takes the angle of
                // the point being approached.
                place(car.marker, a.getLat() + (b.getLat() - a.getLat()) * f,
                        a.getLng() + (b.getLng() - a.getLng()) * f, turn ? b.getAngle() : 0f);
                // Frames repeat until the full duration has passed, then the glide clears itself.
                if (value < points.size() - 1) {
                    handler.postDelayed(this, FRAME_MS);
                } else {
                    car.animator = null;
                }
            }
        };
        // The first frame runs now, so the marker is placed at once.
        car.animator.run();
    }

    private static void place(Marker marker, double lat, double lng, float angle) {
        marker.setPosition(new LatLng(lat, lng));
        marker.setRotation(angle);
    }

    private void removeCar(final Car car, boolean fadeOut) {
        if (car.animator != null) {
            handler.removeCallbacks(car.animator);
            car.animator = null;
        }
        // A hidden car is removed at once; a visible one is removed when its fade ends.
        if (fadeOut && visible) {
            fade(car.marker, 1f, 0f, new Runnable() {
                @Override
                public void run() {
                    map.remove(car.marker);
                }
            });
        } else {
            map.remove(car.marker);
        }
    }

    private static void fade(final Marker marker, float from, float to, final Runnable end) {
        ValueAnimator animator = ValueAnimator.ofFloat(from, to);
        animator.setDuration(FADE_MS);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                marker.setAlpha((Float) animation.getAnimatedValue());
            }
        });
        if (end != null) {
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    end.run();
                }
            });
        }
        animator.start();
    }
}
