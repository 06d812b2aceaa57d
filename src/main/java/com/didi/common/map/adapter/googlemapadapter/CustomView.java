/*
 * Holds the map view for this adapter: a Google MapView subclass that looks at each touch before
 * passing it on. A GestureDetector turns raw events into down, single tap, double tap, long press,
 * scroll and fling calls on a common gesture listener. Up and cancel are reported straight from
 * dispatchTouchEvent. MapDelegate installs and clears the listener through the package-private
 * setter; while the listener is null, touches only reach the map.
 */
package com.didi.common.map.adapter.googlemapadapter;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.didi.common.map.Map;
import com.google.android.gms.maps.MapView;

/**
 * Views of the Google adapter.
 */
public final class CustomView {

    private CustomView() {
    }

    /**
     * The Google MapView that the common MapView shows. Once the map is ready its tag is the
     * GoogleMap and the tag under MapDelegate.MARKER_MAP_TAG_KEY is the map from Google markers
     * to the common markers wrapping them. Touches on it become the common map gestures.
     */
    public static class GoogleMapViewWrapper extends MapView {

        private final GestureDetector gestureDetector;
        /**
         * Read on every gesture callback, so swapping or clearing it takes effect from the next
         * event.
         */
        private Map.OnMapGestureListener gestureListener;

        public GoogleMapViewWrapper(Context context) {
            super(context);
            gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
                @Override
                public boolean onDown(MotionEvent e) {
                    return gestureListener != null && gestureListener.onDown(e.getX(), e.getY());
                }

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e) {
                    // Fires only after the double-tap timeout passes with no second tap, so a
                    // double tap does not also report single taps.
                    return gestureListener != null && gestureListener.onSingleTap(e.getX(), e.getY());
                }

                @Override
                public boolean onDoubleTap(MotionEvent e) {
                    return gestureListener != null && gestureListener.onDoubleTap(e.getX(), e.getY());
                }

                @Override
                public void onLongPress(MotionEvent e) {
                    if (gestureListener != null) {
                        gestureListener.onLongPress(e.getX(), e.getY());
                    }
                }

                @Override
                public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                    // Passes the distance moved since the previous scroll event, not the total
                    // distance since the down event.
                    return gestureListener != null && gestureListener.onScroll(distanceX, distanceY);
                }

                @Override
                public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                    return gestureListener != null && gestureListener.onFling(velocityX, velocityY);
                }
            });
        }

        void setOnMapGestureListener(Map.OnMapGestureListener listener) {
            gestureListener = listener;
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent event) {
            // The detector's result is not used. The listener's return values therefore never keep
            // the event from reaching the MapView below, and the map still pans and zooms by
            // itself.
            gestureDetector.onTouchEvent(event);
            int action = event.getActionMasked();
            // Up and cancel are reported here because the detector has no callback for the end of
            // a touch.
            if (gestureListener != null && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
                gestureListener.onUp(event.getX(), event.getY());
            }
            return super.dispatchTouchEvent(event);
        }
    }
}
