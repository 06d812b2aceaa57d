/*
 * Shows the user's position on the map as two markers at the same point: a rotatable arrow and an
 * avatar. Each marker is driven by a MarkerOptions object that holds its wanted state.
 * updatePostion and updateArrowRotateAngle change those options, and refreshMarkers copies them
 * onto the live markers. addSelf creates the markers lazily once a position arrives. The avatar
 * icon starts as a bundled drawable and can be replaced by the logged-in user's picture, which
 * Glide loads on the UI thread before it is scaled and rounded. Visibility, listeners and info
 * windows are applied to both markers together, and only once both exist.
 */
package com.didi.sdk.map.element;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.didi.common.map.Map;
import com.didi.common.map.model.BitmapDescriptorFactory;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.common.map.model.MarkerOptions;
import com.didi.one.login.LoginFacade;
import com.didi.one.login.model.UserInfo;
import com.didi.passenger.sdk.R;
import com.didi.sdk.log.Logger;
import com.didi.sdk.map.ZIndexUtil;
import com.didi.sdk.util.ImageUtil;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.sdk.util.WindowUtil;

import java.util.ArrayList;

public class MyLocationMarker {

    private Map map;
    private MarkerOptions arrowOptions;
    private MarkerOptions avatarOptions;
    private Marker arrowMarker;
    private Marker avatarMarker;
    private LocationAccuracyView accuracyView;
    protected Context mContext;

    private String avatarUrl;
    private int avatarSize;
    private long fetchIntervalMillis = 1500;
    private long lastFetchTime;
    private boolean loadingAvatar = false;
    private boolean defaultIcon = true;
    public static final String TAG = "MyLocationMarker";
    public static final String MAP_LOCATION_TAG = "map_location_tag";

    private boolean visible = true;

    public MyLocationMarker() {

    }

    /**
     * mContext must be assigned before the overridable drawable getters run, because subclass
     * versions may read it.
     */
    public MyLocationMarker(Context context, Map map) {
        this.mContext = context;
        this.map = map;
        this.arrowOptions = new MarkerOptions();
        arrowOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                .decodeResource(mContext.getResources(), getMapPointLocationRegularBg())));
        arrowOptions.anchor(0.5f, 0.5f);
        arrowOptions.title("location");
        // ZIndexUtil gives the arrow level 1 and the avatar level 2.
        arrowOptions.zIndex(ZIndexUtil.getZIndex(1));
        avatarOptions = new MarkerOptions();
        avatarOptions.icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory
                .decodeResource(mContext.getResources(), getMapPointLocationRegularPic())));
        avatarOptions.anchor(0.5f, 0.5f);
        avatarOptions.title("location");
        avatarOptions.zIndex(ZIndexUtil.getZIndex(2));
        computeAvatarSize(mContext);
    }

    /**
     * The base version returns this. A subclass can return a fresh instance bound to the given
     * context and map.
     */
    public MyLocationMarker init(Context context, Map map) {
        return this;
    }

    /**
     * Does nothing once the arrow exists. Otherwise it adds the arrow under MAP_LOCATION_TAG, then
     * the avatar, and then applies the saved visible flag to both.
     */
    public void addSelf() {
        if (arrowOptions == null || arrowMarker != null) {
            return;
        }
        arrowMarker = map.addMarker(MAP_LOCATION_TAG, arrowOptions);
        if (avatarOptions == null || avatarMarker != null) {
            return;
        }
        avatarMarker = map.addMarker(avatarOptions);

        setMarkersVisible(visible);
    }

    public void removeSelf() {
        if (arrowMarker != null) {
            map.remove(arrowMarker);
            arrowMarker = null;
        }

        if (avatarMarker != null) {
            map.remove(avatarMarker);
            avatarMarker = null;
        }

        if (accuracyView != null) {
            accuracyView.hide();
        }
    }

    public void updateAccuracyView(LatLng center, float accuracy) {
        if (accuracyView != null) {
            accuracyView.updateAccuracy(center, accuracy);
        }
    }

    /**
     * 更新位置点
     */
    public void updatePostion(LatLng pos) {
        // A null position is ignored, so the markers stay at their last point.
        if (pos == null) {
            return;
        }
        avatarOptions.position(pos);
        arrowOptions.position(pos);
        // The options get the position before addSelf runs, so newly created markers appear at
        // pos.
        if (avatarMarker == null) {
            addSelf();
        }
        if (arrowMarker == null) {
            addSelf();
        }
        refreshMarkers();
    }

    /**
     * 旋转角度
     */
    public void updateArrowRotateAngle(float angle) {
        // The angle is dropped until a position has been set and the arrow marker exists.
        if (arrowOptions == null || arrowOptions.getPosition() == null) {
            return;
        }

        if (arrowMarker == null) {
            return;
        }
        arrowOptions.rotation(angle);
        refreshMarkers();
    }

    /**
     * The list always has two entries, arrow first; an entry is null if that marker has not been
     * added.
     */
    public ArrayList<Marker> getMarkers() {
        ArrayList<Marker> result = new ArrayList<Marker>(2);
        result.add(arrowMarker);
        result.add(avatarMarker);

        return result;
    }

    /**
     * 将MarkerOptions的位置信息同步到Marker
     */
    private void refreshMarkers() {
        syncArrowMarker();
        // updateAvatarMarker is overridable, so subclasses can hook each refresh here. The avatar
        // does not copy the rotation, so only the arrow turns.
        updateAvatarMarker();
    }

    private void syncArrowMarker() {
        if (arrowMarker != null && arrowOptions != null) {
            arrowMarker.setPosition(arrowOptions.getPosition());
            arrowMarker.setRotation(arrowOptions.getRotation());
            arrowMarker.setAnchor(arrowOptions.getAnchorU(), arrowOptions.getAnchorV());
            arrowMarker.setAlpha(arrowOptions.getAlpha());
            arrowMarker.setDodgeInfoWindowEnabled(arrowOptions.getInfoWindowOptions().isDodgeEnabled());
        }
    }

    protected void updateAvatarMarker() {
        if (avatarMarker != null) {
            avatarMarker.setPosition(avatarOptions.getPosition());
            avatarMarker.setAnchor(avatarOptions.getAnchorU(), avatarOptions.getAnchorV());
            avatarMarker.setAlpha(avatarOptions.getAlpha());
        }
    }

    public void showInfoWindow(View... views) {
        // setInfoWindowAdapter returns early when a marker is missing, so the adapter only takes
        // effect if both markers exist.
        setInfoWindowAdapter(new ViewInfoWindowAdapter(views));
        if (arrowMarker == null || avatarMarker == null) {
            return;
        }
        arrowMarker.showInfoWindow();
        avatarMarker.showInfoWindow();
    }

    public void hideInfoWindow() {
        if (arrowMarker == null || avatarMarker == null) {
            return;
        }
        arrowMarker.hideInfoWindow();
        avatarMarker.hideInfoWindow();
    }

    public boolean isVisible() {
        return arrowMarker != null && avatarMarker != null && arrowMarker.isVisible() && avatarMarker.isVisible();
    }

    /**
     * The flag is saved so that addSelf can apply it to markers created later.
     */
    public void setVisible(boolean visible) {
        this.visible = visible;
        setMarkersVisible(visible);
    }

    private void setMarkersVisible(boolean visible) {
        if (arrowMarker != null && avatarMarker != null) {
            arrowMarker.setVisible(visible);
            avatarMarker.setVisible(visible);
        }

        if (accuracyView != null) {
            accuracyView.setVisible(visible);
        }
    }

    /**
     * Steps run in this order: throttle check, login check, URL choice, then skipping a URL that
     * is already applied or still loading. After that it marks a load in progress, shows the
     * default icon, and posts a Glide bitmap load to the UI thread. The callbacks update the icon
     * and clear the loading flag.
     */
    protected void fetchAvatar(final Context context) {
        // A call that passes the throttle records the time even if a later step returns early.
        if (isFetchThrottled()) {
            return;
        }
        UserInfo user = LoginFacade.getUserInfo();
        if (user == null || !LoginFacade.isLoginNow()) {

            resetAvatarIcon();
            avatarUrl = null;
            return;
        }

        String url = user.getAvatar();
        String headUrl = user.getHead_url();
        // The avatar URL is preferred; the head URL is used only when the avatar URL is empty.
        if (TextUtils.isEmpty(url)) {
            url = headUrl;
        }
        if (TextUtils.isEmpty(url)) {
            resetAvatarIcon();
            avatarUrl = null;
            return;
        }

        if (TextUtils.equals(url, avatarUrl) || loadingAvatar) {
            return;
        }

        // Set before posting, so repeated calls return at the check above until a callback clears
        // the flag.
        loadingAvatar = true;

        resetAvatarIcon();
        final String finalUrl = url;
        UiThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                Glide.with(context)
                        .load(finalUrl)
                        .asBitmap()
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                applyAvatar(resource, glideAnimation);
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                super.onLoadFailed(e, errorDrawable);
                                Logger.t(TAG).d("onLoadFailed Map load avatar failed");
                                resetAvatarIcon();
                                // Clearing avatarUrl lets a later call retry the same address.
                                avatarUrl = null;
                                loadingAvatar = false;
                            }

                            public void applyAvatar(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                                // If the markers were removed during the load, the bitmap is
                                // dropped. avatarUrl stays unchanged, so a later fetch tries
                                // again.
                                if (avatarOptions == null || avatarMarker == null) {
                                    loadingAvatar = false;
                                    return;
                                }

                                if (resource == null) {
                                    Logger.t(TAG).d("onResourceReady resource == null");
                                    loadingAvatar = false;
                                    return;
                                }

                                // The bitmap is centre-cropped to a square of avatarSize and then
                                // rounded with radius avatarSize / 2, which gives a circle.
                                Bitmap bmp = ImageUtil.scale(resource, avatarSize, avatarSize, ImageView.ScaleType.CENTER_CROP, false);
                                bmp = ImageUtil.round(bmp, avatarSize / 2, true);
                                avatarOptions.icon(BitmapDescriptorFactory.fromBitmap(bmp));
                                avatarMarker.setIcon(mContext, avatarOptions.getIcon());
                                defaultIcon = false;
                                avatarUrl = finalUrl;
                                loadingAvatar = false;
                            }
                        });
            }
        });
    }

    /**
     * The avatar is 9/16 of the bundled picture's width; for example, a 64 px wide picture gives
     * 36. If decoding yields null, 32 dp is used instead: at density 2 that is 64 px, which also
     * gives 36.
     */
    private void computeAvatarSize(Context context) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(),
                R.drawable.map_point_location_regular_pic);
        if (bitmap == null && context != null) {
            avatarSize = (int) (WindowUtil.dip2px(context, 32) * 9F) / 16;
        } else {
            avatarSize = bitmap.getWidth() * 9 / 16;
        }
        ImageUtil.clear(bitmap);
    }

    /**
     * Returns true when the last allowed fetch was under fetchIntervalMillis ago. Example: with a
     * last fetch at 10000 and now at 11000, the difference of 1000 is throttled. At 11600, 1600
     * passes and the new time is stored. lastFetchTime starts at 0, so the first call passes, and
     * a difference of zero or less is never throttled.
     */
    private boolean isFetchThrottled() {
        long now = System.currentTimeMillis();
        long diff = now - lastFetchTime;
        if (0L < diff && diff < fetchIntervalMillis) {
            return true;
        }
        lastFetchTime = now;
        return false;
    }

    /**
     * Acts only while a downloaded icon is showing; defaultIcon starts true, so early resets do
     * nothing. The default drawable is decoded again on each reset.
     */
    private void resetAvatarIcon() {
        if (defaultIcon || avatarOptions == null || avatarMarker == null) {
            return;
        }
        final Bitmap bitmap = BitmapFactory.decodeResource(mContext.getResources(),
                getMapPointLocationRegularPic());
        avatarOptions.icon(BitmapDescriptorFactory.fromBitmap(bitmap));
        avatarMarker.setIcon(mContext, avatarOptions.getIcon());
        defaultIcon = true;
    }

    /**
     * Listeners passed before both markers exist are dropped, not stored for later.
     */
    public void setOnMarkerClickListener(Map.OnMarkerClickListener listener) {
        if (arrowMarker == null || avatarMarker == null) {
            return;
        }
        arrowMarker.setOnMarkerClickListener(listener);
        avatarMarker.setOnMarkerClickListener(listener);
    }

    public void setInfoWindowAdapter(Map.InfoWindowAdapter adapter) {
        if (arrowMarker == null || avatarMarker == null) {
            return;
        }
        arrowMarker.setInfoWindowAdapter(adapter);
        avatarMarker.setInfoWindowAdapter(adapter);
    }

    public void setOnInfoWindowClickListener(Map.OnInfoWindowClickListener listener) {
        if (arrowMarker == null || avatarMarker == null) {
            return;
        }
        arrowMarker.setOnInfoWindowClickListener(listener);
        avatarMarker.setOnInfoWindowClickListener(listener);
    }

    protected int getMapPointLocationRegularBg() {
        return R.drawable.mfv_location_arrow;
    }

    protected int getMapPointLocationRegularPic() {
        return R.drawable.mfv_location_avator;
    }

    private class ViewInfoWindowAdapter implements Map.InfoWindowAdapter {

        private View[] views;

        public ViewInfoWindowAdapter(View... views) {
            this.views = views;
        }

        @Override
        public View getInfoContents(Marker marker, Position position) {
            return null;
        }

        /**
         * With views given, the first slot holds the second view if there are two or more,
         * otherwise the first view. When views is null, both slots are null, and the second slot
         * is null in every case. Examples: (a, b) gives [b, null], and (a) gives [a, null].
         */
        @Override
        public View[] getInfoWindow(Marker marker, Position position) {
            View v1 = null;
            if (views != null) {
                if (views.length >= 1) {
                    v1 = views[0];
                }
            }
            View v2 = null;
            if (views != null) {
                if (views.length >= 2) {
                    v2 = views[1];
                } else if (views.length >= 1) {
                    v2 = views[0];
                }
            }
            return new View[]{views != null ? v2 : v1, null};
        }
    }
}
