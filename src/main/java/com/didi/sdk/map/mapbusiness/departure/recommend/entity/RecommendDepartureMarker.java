/*
 * Puts a recommended departure point on the map as a speech-bubble marker drawn from an inflated
 * layout. It exposes the bubble's screen rectangle through Square so that a layout step can pick
 * whether the bubble points left or right. showMarker stores the position, caches its screen
 * point, creates or moves the marker and records the direction it used. handler only stages a new
 * direction, and apply rebuilds the marker when that direction differs from the one applied.
 * Optional sensing circles are removed with the marker and redrawn on each rebuild when enabled.
 */
package com.didi.sdk.map.mapbusiness.departure.recommend.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.didi.common.map.Map;
import com.didi.common.map.model.BitmapDescriptorFactory;
import com.didi.common.map.model.CameraPosition;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.common.map.model.MarkerOptions;
import com.didi.hotpatch.Hack;
import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.map.didimapbusiness.R;
import com.didi.sdk.map.mapbusiness.departure.extra.DepartureParam;
import com.didi.sdk.map.mapbusiness.departure.recommend.util.RecommendMarkerTextRules;
import com.didi.sdk.map.mapbusiness.departure.track.DepartureTrack;
import com.didi.sdk.map.mapbusiness.departure.util.ZIndexUtil;

public class RecommendDepartureMarker implements Map.OnMarkerClickListener, Square {
    /**
     * 标记点
     */
    protected Marker markerWrapper;
    private OnRDMarkClickListener markClickListener;
    private String addressName;
    private Address address;
    private LatLng latLng;
    /**
     * Cached screen point of the anchor, refreshed only by showMarker and updateScreenLocation;
     * while it is null, getX and getY return 0.
     */
    private PointF screenLocation = null;
    private Context context;
    private Map map;
    private DepartureParam param;
    /**
     * Pixel size of the rendered bubble bitmap, set by createMarker; both stay 0 until a marker
     * has been built.
     */
    private float markerWidth = 0;
    private float markerHeight = 0;
    private float density;
    private boolean inCenter;
    private boolean clickEnable = true;
    //并不是原始方向, 而是指对应的左右图标 (0 为左)
    private int direction;
    //Anchor 的 X值标示
    private float anchorX = 0;
    /**
     * Converted to pixels by multiplying by density, so on a density-3 screen the base offset is
     * 12 px.
     */
    private final float baseOffset = 4;//锚点偏移基数

    private DepartureSensingCircles sensingCircles;
    private boolean circlesEnabled = false;

    //被应用后的方向
    private int appliedDirection;


    public RecommendDepartureMarker(DepartureParam param) {
        this.param = param;
        this.context = param.getContext().getApplicationContext();
        this.map = param.getMap();
        // direction and appliedDirection both start at 1 (right-facing), so apply does nothing
        // until handler stages a different value.
        direction = 1;
        appliedDirection = 1;
        this.density = this.context.getResources().getDisplayMetrics().density;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable ignored) {
            }
        }
    }

    public void showMarker(double latitude, double longitude) {
        latLng = new LatLng(latitude, longitude);
        // With no map the screen point falls back to (0,0), and createMarker renders the bitmap
        // but adds no marker.
        if (map == null) {
            this.screenLocation = new PointF();
        } else {
            this.screenLocation = map.getProjection().toScreenLocation(latLng);
        }

        if (markerWrapper == null) {
            createMarker();
        } else {
            markerWrapper.setPosition(latLng);
        }
        // Recording the direction in use lets a later apply skip the rebuild when the staged
        // direction is unchanged.
        this.appliedDirection = direction;

        // Tracking fires on every call, including calls that only move an existing marker.
        DepartureTrack.trackShowRecommend(getAddress());
    }

    /**
     * 屏幕点在移动结束后才更新
     */
    public void updateScreenLocation() {
        // Without both a position and a map the old cached point is kept as it is.
        if (latLng != null && map != null) {
            this.screenLocation = map.getProjection().toScreenLocation(latLng);
        }
    }

    public void showCircles(LatLng latLng) {
        if (latLng != null) {
            // Any earlier set is hidden first, so at most one stored set of circles exists.
            removeCircles();
            sensingCircles = new DepartureSensingCircles(context, param);
            sensingCircles.show(latLng);
        }
    }

    /**
     * 显示建议起点的中心范围扩散图，会自动消失
     */
    public void showTransientCircles() {
        if (this.latLng != null) {
            // These circles are not stored in sensingCircles, so removeCircles does not affect
            // them.
            new DepartureSensingCircles(context, param,
                    R.color.mapbusiness_departure_sensing_circle,
                    DepartureSensingCircles.TIME_TRANSIEN_PERIOD,
                    48f).showTransientCircles(latLng);
        }
    }

    /**
     * 清除建议点的中心范围扩散图
     */
    public void removeCircles() {
        if (sensingCircles != null && sensingCircles.isShow()) {
            sensingCircles.hide();
        }
        // The reference is cleared even when the circles were not showing.
        sensingCircles = null;
    }


    public OnRDMarkClickListener getRdMarkClickListener() {
        return markClickListener;
    }


    public void setRdMarkClickListener(OnRDMarkClickListener markClickListener) {
        this.markClickListener = markClickListener;
    }

    @Override
    public int getDirection() {
        return direction;
    }


    @Override
    public void setDirection(int direction) {
        // Unlike handler, this rebuilds at once when the value changes; an equal value leaves the
        // marker untouched.
        if (this.direction != direction) {
            this.direction = direction;
            // removeMarker also drops the circles; createMarker draws them again if circlesEnabled
            // is set.
            removeMarker();
            createMarker();
        }
    }

    public Marker getMarkerWrapper() {
        return markerWrapper;
    }

    public void removeMarker() {
        if (markerWrapper != null) {
            if (param != null && param.getMap() != null) {
                param.getMap().remove(markerWrapper);
            }
            markerWrapper = null;
        }

        removeCircles();
    }

    /**
     * Removes only the map marker and leaves any sensing circles in place.
     */
    public void removeMarker_test() {
        if (markerWrapper != null) {
            if (param != null && param.getMap() != null) {
                param.getMap().remove(markerWrapper);
            }
            markerWrapper = null;
        }
    }

    public String getAddressName() {
        return addressName;
    }

    public void setAddressName(String addressName) {
        this.addressName = addressName;
    }

    public Address getAddress() {
        return address;
    }

    public void setAddress(Address address) {
        this.address = address;
    }

    private void createMarker() {
        // Any nonzero direction selects the right-facing layout.
        boolean right = direction != 0;
        View recommendDepartureView = LayoutInflater.from(context).inflate(right ? R.layout.mapbusiness_v_recommend_departure_right : R.layout.mapbusiness_v_recommend_departure_left, null);
        TextView name = (TextView) recommendDepartureView.findViewById(R.id.recommend_departure_name);
        ImageView indicator = (ImageView)recommendDepartureView.findViewById(R.id.recommend_departure_image);
        // A one-element array acts as an out parameter that the text rule fills with the number of
        // lines.
        int[] totalLine = new int[] { 0 };
        name.setText(RecommendMarkerTextRules.rule(
                addressName,
                totalLine));
        // Multi-line names are left-aligned and single-line names are centred.
        if (totalLine[0] > 1) {
            name.setGravity(Gravity.LEFT);
        } else {
            name.setGravity(Gravity.CENTER);
        }
        Bitmap bitmap = viewToBitmap(recommendDepartureView);
        // The bitmap size becomes the marker size that getX, getWidth and the anchor fractions
        // depend on.
        markerWidth = bitmap.getWidth();
        markerHeight = bitmap.getHeight();

        MarkerOptions markerOptions = new MarkerOptions();
        markerOptions.position(latLng)
                        .icon(BitmapDescriptorFactory.fromBitmap(bitmap));
        markerOptions.zIndex(ZIndexUtil.getZIndex(6));

        //将气泡图标尖放到合理位置
        anchorX = (baseOffset * density) / markerWidth;
        float offsetY = ((baseOffset * 1.8f * density) / markerHeight);
        // The left-facing layout measures the same offset from the right edge, so 0.04 becomes
        // 0.96.
        if (direction == 0) {
            anchorX = 1 - anchorX;
        }

        markerOptions.anchor(anchorX, offsetY);
        if(map != null) {
            // A marker and its click hook exist only when there is a map; otherwise markerWrapper
            // stays null and isShowMarker returns false.
            markerWrapper = map.addMarker(markerOptions);

            if (markerWrapper != null && markerWrapper != null) {
                markerWrapper.setOnMarkerClickListener(this);
                markerWrapper.hideInfoWindow();
            }
        }

        // Circles are drawn at the marker position according to the flag current at each rebuild.
        if (circlesEnabled) {
            showCircles(latLng);
        } else {
            removeCircles();
        }
    }

    public boolean isShowMarker() {
        return markerWrapper != null;
    }
    public boolean isClickEnable() {
        return clickEnable;
    }

    public void setClickEnable(boolean clickEnable) {
        this.clickEnable = clickEnable;
    }

    /**
     * Renders the view off-screen: an unconstrained measure lets it take its wrap-content size,
     * then it is laid out at that size and its drawing cache is returned.
     */
    private static Bitmap viewToBitmap(View view) {
        if (view == null) {
            return null;
        }
        view.setDrawingCacheEnabled(true);
        view.setLayoutParams(new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        view.measure(View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0,
                        View.MeasureSpec.UNSPECIFIED));
        view.layout(0, 0,
                view.getMeasuredWidth(),
                view.getMeasuredHeight());
        view.buildDrawingCache();
        return view.getDrawingCache();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        if (map != null) {
            CameraPosition position = map.getCameraPosition();
            if (position != null) {
                LatLng latlng = position.target;
                // The listener and tracking run only when the camera target differs exactly from
                // the marker position, so a click on a marker already at the camera target does
                // nothing.
                if (latlng != null && ((Double.compare(latlng.latitude, latLng.latitude) != 0)
                        || (Double.compare(latlng.longitude, latLng.longitude) != 0))) {
                    if (markClickListener != null) {
                        markClickListener.onClick(this);
                    }
                    DepartureTrack.trackRecommendClick(getAddress());
                }
            }
        }
        // Returning true consumes the click in every case.
        return true;
    }

    @Override
    public double getX() {
        if (screenLocation == null) {
            return 0;
        }
        // A left-facing bubble extends left of its anchor, so its left edge is x minus width; for
        // example, x = 500 and width 200 give 300.
        if (direction == 0) {
            return screenLocation.x - markerWidth;
        } else {
            return screenLocation.x;
        }
    }

    @Override
    public double getY() {
        if (screenLocation == null) {
            return 0;
        }
        // Y is the anchor's screen y and is not shifted by the bubble height.
        return screenLocation.y;
    }

    @Override
    public float getWidth() {
        return markerWidth;
    }

    @Override
    public float getHeight() {
        return markerHeight;
    }

    public double getLongitude() {
        return latLng != null ? latLng.longitude : 0;
    }

    public double getLatitude() {
        return latLng != null ? latLng.latitude : 0;
    }

    @Override
    public void handler(final int direction) {
        // Only stages the direction; the marker changes when apply is called.
        this.direction = direction;
    }

    @Override
    public void apply() {
        // After a rebuild the staged direction is recorded as applied, so repeated apply calls do
        // nothing.
        if (appliedDirection != this.direction) {
            removeMarker();
            createMarker();
            appliedDirection = direction;
        }
    }

    @Override
    public int compareTo(Square another) {
        // Self, null and other Square types compare as equal; otherwise markers are ordered by
        // left edge, and equal X values give -1.
        if (this == another || another == null || !(another instanceof RecommendDepartureMarker)) {
            return 0;
        }
        return getX() > another.getX() ? 1 : -1;
    }

    public interface OnRDMarkClickListener {
        void onClick(RecommendDepartureMarker recommendDepartureMarker);
    }


    /**
     * 该建议起点是否位于地图中心
     */
    public boolean isInCenter() {
        return inCenter;
    }

    public void setInCenter(boolean inCenter) {
        this.inCenter = inCenter;
    }


    /**
     * Takes effect at the next createMarker call and does not show or hide circles now.
     */
    public void setShowCircles(boolean circlesEnabled) {
        this.circlesEnabled = circlesEnabled;
    }
}
