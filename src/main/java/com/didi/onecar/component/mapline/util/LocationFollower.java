/*
 * Polls the device location once a second and passes it, with a fixed target point, to a listener.
 * start cancels any running poll, then schedules a LocationTask on a new TaskTimer. stop cancels
 * the timer and reports onStop. Callbacks run on the java.util.Timer background thread, not on the
 * caller's thread.
 */
package com.didi.onecar.component.mapline.util;

import android.content.Context;

import com.didi.common.map.model.LatLng;
import com.didi.hotpatch.Hack;
import com.didi.onecar.location.LocationHelper2;

public class LocationFollower {
    private LocationFollower.Listener callback;
    private Context context;
    private TaskTimer timer;
    private final int DELAY_MS = 1000;

    public LocationFollower(Context context, LocationFollower.Listener callback) {
        this.context = context;
        this.callback = callback;
        if(Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public void start(LatLng point) {
        // A restart reports onStop for the previous run before the new one begins; a null point
        // leaves the follower stopped.
        this.stop();
        if(point != null) {
            this.timer = new TaskTimer();
            // TaskTimer.schedule takes the period first, then the delay: 1000 ms period with no
            // initial delay, so the first reading happens at once.
            this.timer.schedule(1000L, 0L, new LocationFollower.LocationTask(point));
        }

    }

    public void stop() {
        if(this.timer != null) {
            this.timer.cancel2();
            // onStop fires only when a timer was actually running, so calling stop repeatedly
            // reports once.
            this.callback.onStop();
            this.timer = null;
        }

    }

    private class LocationTask implements Runnable {
        private LatLng point = null;

        public LocationTask(LatLng point) {
            this.point = point;
            if(Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        public void run() {
            if(this.point != null) {
                LatLng myLocation = new LatLng(LocationHelper2.getInstance().getLatitude(context), LocationHelper2.getInstance().getLongitude(context));
                // A latitude or longitude of exactly 0 is treated as no fix, and that tick is
                // skipped.
                if(myLocation.latitude != 0.0D && myLocation.longitude != 0.0D) {
                    LocationFollower.this.callback.onLocated(this.point, myLocation);
                }
            } else {
                LocationFollower.this.stop();
            }

        }
    }

    public interface Listener {
        void onStop();

        void onLocated(LatLng target, LatLng current);
    }
}
