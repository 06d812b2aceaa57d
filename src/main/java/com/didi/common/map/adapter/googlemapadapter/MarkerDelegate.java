/*
 * Adapts one Google Maps marker to the map-neutral marker interface, converting model types such
 * as positions and icons through the shared converter before passing them on. Nearly every marker
 * call checks the wrapped marker first, so once remove() clears it most methods do nothing.
 * Listeners and the info window adapter are stored here for other code to read back, and the
 * z-index is cached as an int alongside the marker. Model animations are turned into Android
 * property animators that write alpha, rotation or position to the marker on each frame.
 */
package com.didi.common.map.adapter.googlemapadapter;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.TypeEvaluator;
import android.animation.ValueAnimator;
import android.content.Context;

import com.didi.common.map.Map;
import com.didi.common.map.adapter.googlemapadapter.converter.Converter;
import com.didi.common.map.internal.IMarkerDelegate;
import com.didi.common.map.model.BitmapDescriptor;
import com.didi.common.map.model.InfoWindow;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.animation.AlphaAnimation;
import com.didi.common.map.model.animation.Animation;
import com.didi.common.map.model.animation.AnimationListener;
import com.didi.common.map.model.animation.AnimationSet;
import com.didi.common.map.model.animation.RotateAnimation;
import com.didi.common.map.model.animation.ScaleAnimation;
import com.didi.common.map.model.animation.TranslateAnimation;
import com.didi.common.map.model.throwable.MapNotExistApiException;
import com.didi.hotpatch.Hack;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.maps.android.SphericalUtil;

import java.util.List;

public class MarkerDelegate implements IMarkerDelegate {
    private GoogleMap map;
    /**
     * Set to null by remove(). Methods and running animators treat null as meaning the marker is
     * already removed.
     */
    private Marker marker;
    private com.didi.common.map.Map.OnMarkerClickListener markerClickListener;
    private com.didi.common.map.Map.OnMarkerDragListener markerDragListener;
    private com.didi.common.map.Map.InfoWindowAdapter infoWindowAdapter;
    private com.didi.common.map.Map.OnInfoWindowClickListener infoWindowClickListener;
    private AnimationListener animationListener;
    /**
     * Cached copy of the z-index. getZIndex() returns this value instead of reading it from the
     * marker.
     */
    private int zIndex = 0;

    /**
     * Caches zIndex as given without pushing it to the marker, so getZIndex() reports this value
     * whatever the marker was built with.
     */
    public MarkerDelegate(Marker m, int zIndex, GoogleMap map){
        this.map = map;
        this.marker = m;
        this.zIndex = zIndex;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * The float z-index of the options is cast to int, which drops the fraction: 2.7 is cached as
     * 2.
     */
    public MarkerDelegate(Marker m, MarkerOptions mo, GoogleMap map){
        this.map = map;
        this.marker = m;
        this.zIndex = (int)mo.getZIndex();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public void remove() throws MapNotExistApiException {
        if (marker != null) {
            // Hides a shown info window before removing the marker, then drops the reference so
            // later calls skip the marker.
            if (marker.isInfoWindowShown()) {
                marker.hideInfoWindow();
            }
            marker.remove();
            marker = null;
        }
    }

    @Override
    public String getId() throws MapNotExistApiException {
        // Returns null once the marker has been removed.
        return marker == null ? null : marker.getId();
    }

    @Override
    public void setPosition(LatLng latLng) throws MapNotExistApiException {
        // The model position is converted to a Google LatLng before it is applied.
        if (marker != null) {
            marker.setPosition(Converter.convertToGoogleLatLng(latLng));
        }
    }

    @Override
    public void setTitle(String title) throws MapNotExistApiException {
        if (marker != null) {
            marker.setTitle(title);
        }
    }

    @Override
    public void setSnippet(String snippet) throws MapNotExistApiException {
        if (marker != null) {
            marker.setSnippet(snippet);
        }
    }

    @Override
    public void setDraggable(boolean draggable) throws MapNotExistApiException {
        if (marker != null) {
            marker.setDraggable(draggable);
        }
    }

    @Override
    public boolean isInfoWindowEnabled() throws MapNotExistApiException {
        return false;
    }

    @Override
    public void setInfoWindowEnabled(boolean isEnabled) {

    }

    @Override
    public void setBubblesInfoWindow(boolean isDoBubblesInfo) throws MapNotExistApiException {

    }

    @Override
    public boolean isBubblesInfoWindow() throws MapNotExistApiException {
        return false;
    }

    /**
     * Shows the Google info window but returns null, since no model InfoWindow is built here.
     */
    @Override
    public InfoWindow showInfoWindow() throws MapNotExistApiException {
        if (marker != null) {
            marker.showInfoWindow();
        }
        return null;
    }

    @Override
    public void hideInfoWindow() throws MapNotExistApiException {
        if (marker != null) {
            marker.hideInfoWindow();
        }
    }

    @Override
    public boolean isInfoWindowShown() throws MapNotExistApiException {
        boolean isShown = false;
        if (marker != null) {
            isShown = marker.isInfoWindowShown();
        }
        return isShown;
    }

    @Override
    public void setInfoWindowAdapter(com.didi.common.map.Map.InfoWindowAdapter adapter, com.didi.common.map.model.Marker markerModel) throws MapNotExistApiException {
        // The adapter is stored only when the adapter, the model and the marker are all non-null,
        // so passing null cannot clear an earlier adapter.
        if (adapter != null && markerModel != null && marker != null) {
            infoWindowAdapter = adapter;
        }
    }

    /**
     * Package-level read access to the stored adapter.
     */
    com.didi.common.map.Map.InfoWindowAdapter getInfoWindowAdapter() {
        return infoWindowAdapter;
    }

    @Override
    public void setInfoWindowAnimationAdapter(com.didi.common.map.Map.InfoWindowAnimationAdapter animationAdapter, com.didi.common.map.model.Marker markerModel) throws MapNotExistApiException {

    }

    @Override
    public void setOnInfoWindowClickListener(com.didi.common.map.Map.OnInfoWindowClickListener listener, com.didi.common.map.model.Marker markerModel) throws MapNotExistApiException {
        // Unlike the adapter, a null listener is stored, which clears the old one. Nothing is
        // stored after removal.
        if (marker != null) {
            infoWindowClickListener = listener;
        }
    }

    com.didi.common.map.Map.OnInfoWindowClickListener getInfoWindowClickListener() {
        return infoWindowClickListener;
    }

    @Override
    public void setVisible(boolean visible) throws MapNotExistApiException {
        if (marker != null) {
           marker.setVisible(visible);
        }
    }

    @Override
    public boolean isVisible() throws MapNotExistApiException {
        // Reports false once the marker has been removed.
        return marker == null ? false : marker.isVisible();
    }

    @Override
    public void setAnchor(float u, float v) throws MapNotExistApiException {
        if (marker != null) {
            marker.setAnchor(u, v);
        }
    }

    @Override
    public void setFlat(boolean flat) throws MapNotExistApiException {
        if (marker != null) {
            marker.setFlat(flat);
        }
    }

    @Override
    public void setIcon(Context context, BitmapDescriptor descriptor) throws MapNotExistApiException {
        if (marker != null) {
            // The model descriptor is converted on each call; the context argument is not used
            // here.
            marker.setIcon(Converter.convertToGoogleBitmapDescriptor(descriptor));
        }
    }

    @Override
    public void setInfoWindowAnchor(float u, float v) throws MapNotExistApiException {
        if (marker != null) {
            marker.setInfoWindowAnchor(u, v);
        }
    }

    @Override
    public void setRotation(float rotation) throws MapNotExistApiException {
        if (marker != null) {
            marker.setRotation(rotation);
        }
    }

    @Override
    public void setAlpha(float alpha) throws MapNotExistApiException {
        if (marker != null) {
            marker.setAlpha(alpha);
        }
    }

    @Override
    public void setAnimationListener(AnimationListener listener) throws MapNotExistApiException {
        // Stored even when there is no marker. It is only read when startAnimation runs and while
        // that animation plays.
        animationListener = listener;
    }

    @Override
    public void startAnimation(Animation anim)  throws MapNotExistApiException {
        if (marker != null) {
            final Animator animator = createAnimator(anim);
            // createAnimator yields null for scale and emerge animations, so those return without
            // starting and no listener callbacks fire.
            if (animator != null) {
                // The adapter is attached only if a listener exists at start, so a listener set
                // later misses this animation. The null checks inside skip a listener that was
                // cleared in the meantime.
                if (animationListener != null) {
                    animator.addListener(new AnimatorListenerAdapter() {
                        {
                            if (Boolean.FALSE) {
                                try {
                                    System.out.println(Hack.class);
                                } catch (Throwable e) {}
                            }
                        }

                        @Override
                        public void onAnimationStart(Animator animation) {
                            if (animationListener != null) {
                                animationListener.onAnimationStart();
                            }
                        }

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            // Android also calls onAnimationEnd after a cancel, so an animation
                            // stopped by marker removal still ends with this callback.
                            if (animationListener != null) {
                                animationListener.onAnimationEnd();
                            }
                        }
                    });
                }
                animator.start();
            }
        }
    }

    @Override
    public void setInfoWindowDodgeEnabled(boolean isEnabled) throws MapNotExistApiException {

    }

    @Override
    public boolean isInfoWindowDodgeEnabled() throws MapNotExistApiException {
        return false;
    }

    @Override
    public void setZIndex(int zIndex) throws MapNotExistApiException {
        // The cache is updated even when there is no marker, so getZIndex() keeps returning the
        // last value set.
        this.zIndex = zIndex;
        if (marker != null) {
            marker.setZIndex((float) zIndex);
        }
    }

    @Override
    public int getZIndex() throws MapNotExistApiException {
        return zIndex;
    }

    @Override
    public boolean isClickable() throws MapNotExistApiException {
        return false;
    }

    @Override
    public Object getElement() {
        // Exposes the raw Google marker, or null after removal.
        return marker;
    }

    @Override
    public void setMarkerOptions(com.didi.common.map.model.MarkerOptions markerModel) throws MapNotExistApiException {
        // Title and snippet change only when non-null, and position and icon only when their
        // conversion gives a value. Anchor, rotation, alpha, visibility, z-index, draggable and
        // flat are always copied, so default values in the options overwrite earlier settings.
        if (marker != null && markerModel != null) {
            if (markerModel.getTitle() != null) {
                marker.setTitle(markerModel.getTitle());
            }
            if (markerModel.getSnippet() != null) {
                marker.setSnippet(markerModel.getSnippet());
            }

            com.google.android.gms.maps.model.LatLng latLng = Converter.convertToGoogleLatLng(markerModel.getPosition());
            if (latLng != null) {
                marker.setPosition(latLng);
            }

            com.google.android.gms.maps.model.BitmapDescriptor icon = Converter.convertToGoogleBitmapDescriptor(markerModel.getIcon());
            if (icon != null) {
                marker.setIcon(icon);
            }

            marker.setAnchor(markerModel.getAnchorU(), markerModel.getAnchorV());
            marker.setRotation(markerModel.getRotation());
            marker.setAlpha(markerModel.getAlpha());
            marker.setVisible(markerModel.isVisible());
            // Keeps the cached z-index in step with the value pushed to the marker.
            zIndex = markerModel.getZIndex();
            marker.setZIndex(markerModel.getZIndex());
            marker.setDraggable(markerModel.isDraggable());
            marker.setFlat(markerModel.isFlat());
        }
    }

    @Override
    public void setOnMarkerClickListener(com.didi.common.map.Map.OnMarkerClickListener listener, com.didi.common.map.model.Marker markerModel) throws MapNotExistApiException {
        // Click and drag listeners are stored whatever the marker state, and the model argument is
        // ignored. The getters return whatever was last set.
        markerClickListener = listener;
    }

    @Override
    public com.didi.common.map.Map.OnMarkerClickListener getOnMarkerClickListener(com.didi.common.map.model.Marker markerModel) throws MapNotExistApiException {
        return markerClickListener;
    }

    @Override
    public void setOnMarkerDragListener(com.didi.common.map.Map.OnMarkerDragListener listener, com.didi.common.map.model.Marker markerModel) throws MapNotExistApiException {
        markerDragListener = listener;
    }

    @Override
    public com.didi.common.map.Map.OnMarkerDragListener getOnMarkerDragListener(com.didi.common.map.model.Marker markerModel) throws MapNotExistApiException {
        return markerDragListener;
    }

    @Override
    public void setFixedPointOnScreenEnabled(boolean isEnabled) throws MapNotExistApiException {
        // Screen-fixed positioning is refused with an exception instead of being silently ignored.
        throw new MapNotExistApiException("Not Support");
    }

    @Override
    public void setFixedX(int fixedX) throws MapNotExistApiException {
        throw new MapNotExistApiException("Not Support");
    }

    @Override
    public void setFixedY(int fixedY) throws MapNotExistApiException {
        throw new MapNotExistApiException("Not Support");
    }

    @Override
    public void setFixedPointOnScreen(int x, int y) throws MapNotExistApiException {
        throw new MapNotExistApiException("Not Support");
    }

    @Override
    public void setInfoWindowOnTapMapHidden(boolean isHidden) {
        // Thrown without a throws clause, so the exception type must be unchecked.
        throw new MapNotExistApiException("Not Support");
    }

    @Override
    public List<LatLng> getBounderPoints() throws MapNotExistApiException {
        return null;
    }

    /**
     * Builds an Android animator for the given model animation. It returns null when the marker is
     * gone, when the animation is null, or when the type is scale or emerge. Each per-frame
     * listener checks the marker again, and once the marker is null it cancels its animator and
     * detaches itself, so a marker removed mid-animation stops being written to.
     */
    private Animator createAnimator(Animation anim) {
        Animator animator = null;
        if (marker != null && anim != null) {
            Animation.AnimationType aType = anim.getType();
            if (aType == Animation.AnimationType.ALPHA) {
                final AlphaAnimation animation = (AlphaAnimation) anim;
                // Animates a float from the start alpha to the end alpha, for example 1.0 to 0.0,
                // and applies it to the marker on each frame.
                final ValueAnimator animator0 = ValueAnimator.ofFloat(animation.getFromAlpha(), animation.getToAlpha());
                animator = animator0;
                animator0.setDuration(animation.getDuration());
                animator0.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable e) {}
                        }
                    }

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        if (marker != null) {
                            marker.setAlpha((Float) animation.getAnimatedValue());
                        } else if (animator0 != null && animator0.isRunning()) {
                            // Cancelling stops further frames, and removing the listener lets the
                            // animator drop its reference to it.
                            animator0.cancel();
                            animator0.removeUpdateListener(this);
                        }
                    }
                });
            } else if (aType == Animation.AnimationType.SCALE) {
                // The Google marker cannot be scaled, so no animator is returned.
                ScaleAnimation animation = (ScaleAnimation) anim;
                ValueAnimator.ofFloat(animation.getFromX(), animation.getFromY()).setDuration(animation.getDuration());
            } else if (aType == Animation.AnimationType.TRANSLATE) {
                final TranslateAnimation animation = (TranslateAnimation) anim;
                // Starts from the marker's position when the animator is created, not when it is
                // started, and ends at the converted target.
                final ValueAnimator animator0 = ValueAnimator.ofObject(new LatLngEvaluator(), marker.getPosition(), Converter.convertToGoogleLatLng(animation.getTarget()));
                animator = animator0;
                animator0.setDuration(animation.getDuration());
                animator0.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable e) {}
                        }
                    }

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        if (marker != null) {
                            if (animation.getAnimatedValue() instanceof com.google.android.gms.maps.model.LatLng) {
                                com.google.android.gms.maps.model.LatLng latLng = (com.google.android.gms.maps.model.LatLng) animation.getAnimatedValue();
                                Object tag = marker.getTag();
                                // When the tag holds the model marker, the position is set through
                                // the model so its own state follows the animation. Otherwise the
                                // Google marker is moved directly.
                                if (tag != null && tag instanceof com.didi.common.map.model.Marker) {
                                    ((com.didi.common.map.model.Marker) tag).setPosition(Converter.convertFromGoogleLatLng(latLng));
                                } else {
                                    marker.setPosition(latLng);
                                }
                            }
                        } else if (animator0 != null && animator0.isRunning()) {
                            animator0.cancel();
                            animator0.removeUpdateListener(this);
                        }
                    }
                });
            } else if (aType == Animation.AnimationType.ROTATE) {
                final RotateAnimation animation = (RotateAnimation) anim;
                // Frame values are degrees running from the start angle to the end angle, and each
                // one replaces the marker's rotation.
                final ValueAnimator animator0 = ValueAnimator.ofFloat(animation.getFromDegree(), animation.getToDegree());
                animator = animator0;
                animator0.setDuration(animation.getDuration());
                animator0.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    {
                        if (Boolean.FALSE) {
                            try {
                                System.out.println(Hack.class);
                            } catch (Throwable e) {}
                        }
                    }

                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        if (marker != null) {
                            marker.setRotation((Float) animation.getAnimatedValue());
                        } else if (animator0 != null && animator0.isRunning()) {
                            animator0.cancel();
                            animator0.removeUpdateListener(this);
                        }
                    }
                });
            } else if (aType == Animation.AnimationType.EMERGE) {
                // Emerge animation is not supported.
            } else if (aType == Animation.AnimationType.SET) {
                final AnimationSet set = (AnimationSet) anim;
                final AnimatorSet animator0 = new AnimatorSet();
                animator = animator0;
                List<Animation> anims = set.getAllAnimations();
                for (Animation animation : anims) {
                    if (animation != null) {
                        // Each child is built by this same method, so nested sets are handled
                        // recursively and all children play together.
                        animator0.playTogether(createAnimator(animation));
                    }
                }
                // Setting a duration on an AnimatorSet applies it to every child, so the set's
                // duration overrides each child's own duration.
                animator0.setDuration(anim.getDuration());
            }
        }
        return animator;
    }

    /**
     * Interpolates between two Google LatLng values along the great circle through them, so a
     * translate moves the marker along the shortest path on the sphere. A fraction of 0 gives the
     * start, 1 gives the end and 0.5 gives the midpoint.
     */
    private class LatLngEvaluator implements TypeEvaluator {
        private LatLngEvaluator() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        public Object evaluate(float fraction, Object startValue, Object endValue) {
            // The casts assume both values are Google LatLng, which holds for the translate
            // animator built above.
            return interpolate(fraction, (com.google.android.gms.maps.model.LatLng) startValue, (com.google.android.gms.maps.model.LatLng) endValue);
        }

        public com.google.android.gms.maps.model.LatLng interpolate(float fraction, com.google.android.gms.maps.model.LatLng before, com.google.android.gms.maps.model.LatLng after) {
            return SphericalUtil.interpolate(before, after, fraction);
        }
    }
}
