/*
 * Keeps a dotted line on a map from the device's current location to the map's center, redrawn on
 * a timer. startRouteUpdateTimer creates the timer, whose task calls drawWalkLine, and that method
 * posts the map work to the UI thread. stopRouteUpdateTimer cancels the timer and posts removal of
 * the line. The enabled flag is shared by the timer task, the posted runnables and setEnable.
 * walkLine is only read or written inside runnables posted to the UI thread.
 */
package com.garmetro.guarana.utils;

import android.content.Context;

import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Line;
import com.didi.onecar.component.mapline.core.MapLineView;
import com.didi.onecar.component.mapline.factory.LineOptionsFactory;
import com.didi.onecar.component.mapline.util.TaskTimer;
import com.didi.onecar.location.LocationHelper2;
import com.didi.sdk.util.UiThreadHandler;

import java.util.ArrayList;
import java.util.List;

public class GuaWalkRouteHelper {

    /**
     * The line is added under this group tag, so clearWalkLine can remove it by tag without
     * holding the Line object.
     */
    private static final String TAG_WALK_LINE = "tag_walk_line";

    private Context context;

    private MapLineView mapPresenter;

    private TaskTimer routeTimer;

    private Line walkLine;

    /**
     * Checked both when the timer fires and again inside the posted draw. False suppresses drawing
     * while the timer keeps running.
     */
    private boolean enabled = true;

    public GuaWalkRouteHelper(Context context, MapLineView map) {
        this.context = context;
        this.mapPresenter = map;
    }

    public void setEnable(boolean enable) {
        this.enabled = enable;
    }

    /**
     * The stop must come first: it cancels any earlier timer and, through clearWalkLine, sets
     * enabled to false, which the next line turns back on.
     */
    public void startRouteUpdateTimer(int period) {
        stopRouteUpdateTimer();
        enabled = true;
        routeTimer = new TaskTimer();
        routeTimer.schedule(period, 0, new GuaWalkRouteHelper.RouteUpdateTask());
    }

    public void stopRouteUpdateTimer() {
        if (routeTimer != null) {
            routeTimer.cancel2();
            // Clearing happens only when a timer existed, so calling stop a second time does
            // nothing.
            clearWalkLine();
            routeTimer = null;
        }
    }

    private void drawWalkLine() {
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {

                double myLat = LocationHelper2.getInstance().getLatitude(context);
                double myLng = LocationHelper2.getInstance().getLongitude(context);

                // A reading of exactly 0,0 is taken as no location fix and skips the draw; a point
                // with only one coordinate at 0 is still drawn.
                if (0 != myLat || 0 != myLng) {
                    // Checked again on the UI thread because a stop posted between the timer tick
                    // and this run must still suppress drawing (its page's map may be gone).
                    if (enabled) {
                        List<LatLng> points = new ArrayList<>();
                        points.add(new LatLng(myLat, myLng));
                        points.add(mapPresenter.getCenter());

                        // The first draw adds the line. Later draws reuse it and only replace its
                        // two points, until clearWalkLine sets it back to null.
                        if (walkLine == null) {
                            walkLine = mapPresenter.addLine(TAG_WALK_LINE,
                                    LineOptionsFactory.themedDottedLineOptions(context, points));
                        } else {
                            walkLine.setPoints(points);
                        }
                    }
                }
            }
        });
    }

    private void clearWalkLine() {
        // Set before posting, so the timer stops issuing draws at once rather than waiting for the
        // UI thread to run the clear.
        enabled = false;
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                mapPresenter.clearElementGroup(TAG_WALK_LINE);
                walkLine = null;
            }
        });
    }

    private class RouteUpdateTask implements Runnable {

        @Override
        public void run() {
            if (enabled) {
                drawWalkLine();
            }
        }
    }
}
