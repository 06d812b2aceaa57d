/*
 * Shows a recommended departure point on the map as a marker whose icon is a text label view,
 * pointing left or right, rendered to a bitmap. showMarker sets the geographic position and its
 * screen point, creating the marker on first use and moving it afterwards. A direction change,
 * either through setDirection or through handler followed by apply, removes the marker and builds
 * it again, because the icon layout and anchor both depend on direction. The pixel box from getX,
 * getY, getWidth and getHeight, together with compareTo by x, serves the Square contract. Optional
 * sensing circles are cleared whenever the marker is removed, and clicks reach the listener only
 * when the marker is not at the camera center.
 */
package com.didi.sdk.map.mappoiselect.recommend.entity;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.PointF;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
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
import com.didi.sdk.map.mappoiselect.R;
import com.didi.sdk.map.mappoiselect.extra.IDepartureParamModel;
import com.didi.sdk.map.mappoiselect.recommend.util.RecommendMarkerTextRules;
import com.didi.sdk.map.mappoiselect.track.DepartureTrack;
import com.didi.sdk.map.mappoiselect.util.ZIndexUtil;
import com.sdk.poibase.model.poi.PoiInfo;

public class RecommendDepartureMarker implements Map.OnMarkerClickListener,Square {

    private PoiInfo address;

    private String addressName;

    private OnRDMarkClickListener rdMarkClickListener;

    /**
     * Null whenever no marker is on the map; isShowMarker relies on this.
     */
    protected Marker markerWrapper;

    private int direction; //0向左,1向右
    /**
     * Direction the marker was last built or shown with; apply compares it with direction to
     * decide whether to rebuild.
     */
    private int lastDirection;

    private LatLng position;

    private Map map;

    private IDepartureParamModel paramModel;

    private float density;

    private Context context;

    private boolean inCenter;

    private DepartureSensingCircles circles;

    /**
     * Value in dp; createMarker multiplies it by density to get pixels for the anchor.
     */
    private final float baseOffset = 4;

    /**
     * Pixel point of position, set only by showMarker and updateScreenLocation, so it goes stale
     * after the camera moves until one of them runs again.
     */
    private PointF screenLocation = null;

    /**
     * Bitmap size in pixels from the last successful createMarker, zero before it.
     */
    private float width = 0, height = 0;

    private boolean clickEnable = true;

    private float anchorX = 0;

    /**
     * Read by createMarker to decide whether to show or clear circles after each rebuild.
     */
    private boolean showCircles = false;

    public RecommendDepartureMarker(IDepartureParamModel paramModel) {
        super();
        this.paramModel = paramModel;
        // Uses the application context, so inflated views and circles do not keep the caller's
        // context alive; density is read once here.
        this.context = paramModel.getContext().getApplicationContext();
        this.map = paramModel.getMap();
        direction = 1;
        lastDirection = 1;
        this.density = context.getResources().getDisplayMetrics().density;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public void showMarker(double latitude, double longitude){
        position = new LatLng(latitude, longitude);
        // Without a map the screen point falls back to (0,0), so getX and getY report the origin.
        if(map == null){
            screenLocation = new PointF();
        } else {
            screenLocation = map.getProjection().toScreenLocation(position);
        }

        if(markerWrapper == null){
            createMarker();
        } else {
            markerWrapper.setPosition(position);
        }

        // Marks the current direction as applied, so apply rebuilds only after a later handler
        // call changes it.
        lastDirection = direction;

        DepartureTrack.trackShowRecommend(getAddress());
    }

    /**
     * Call after the camera moves so getX and getY match the current projection; does nothing
     * before showMarker or without a map.
     */
    public void updateScreenLocation(){
        if(position != null && map != null){
            screenLocation = map.getProjection().toScreenLocation(position);
        }
    }

    public void showCircles(LatLng target) {
        // A null target leaves any existing circles in place; otherwise the old circles are hidden
        // before new ones are shown.
        if(target != null){
            removeCircles();
            circles = new DepartureSensingCircles(context, paramModel);
            circles.show(target);
        }
    }

    public void showTransientCircles(){
        if(position != null){
            float radius = 48;
            // These circles are not kept in the circles field, so removeCircles does not hide
            // them.
            new DepartureSensingCircles(context, paramModel, R.color.mappoiselect_departure_sensing_circle,
                    DepartureSensingCircles.TIME_TRANSIEN_PERIOD, radius).showTransientCircles(position);
        }
    }

    public void removeCircles(){
        if(circles != null && circles.isShow()){
            circles.hide();
        }

        // Cleared even when the circles were not showing, so a later showCircles always starts
        // fresh.
        circles = null;
    }


    public OnRDMarkClickListener getRdMarkClickListener() {
        return rdMarkClickListener;
    }

    public void setRdMarkClickListener(OnRDMarkClickListener rdMarkClickListener) {
        this.rdMarkClickListener = rdMarkClickListener;
    }

    @Override
    public int getDirection() {
        return direction;
    }

    @Override
    public void setDirection(int direc) {
        // Passing the current value is a no-op, so no rebuild happens.
        if(direction != direc){
            direction = direc;
            //anchor需要和方向关联，改变文案方向需要重新建立marker
            removeMarker();
            createMarker();
        }
    }

    public Marker getMarkerWrapper() {
        return markerWrapper;
    }

    public void removeMarker(){
        if (markerWrapper != null) {
            if ( paramModel != null && paramModel.getMap()!= null) {
                // Removes through the map held by paramModel rather than the cached map field,
                // then clears circles as well.
                paramModel.getMap().remove(markerWrapper);
            }
            markerWrapper = null;
        }

        removeCircles();
    }

    /**
     * Same removal as removeMarker but leaves any sensing circles in place.
     */
    public void removeMarker_test(){
        if (markerWrapper != null) {
            if ( paramModel != null && paramModel.getMap()!= null) {
                paramModel.getMap().remove(markerWrapper);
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

    public PoiInfo getAddress() {
        return address;
    }

    public void setAddress(PoiInfo addr) {
        address = addr;
    }

    //创建marker
    private void createMarker(){
        boolean leftLayout = (direction == 0);

        LayoutInflater inflater = LayoutInflater.from(context);
        final View roadView = inflater.inflate(
             leftLayout ? R.layout.mappoiselect_v_recommend_departure_left : R.layout.mappoiselect_v_recommend_departure_right, null);
        TextView nameLabel = (TextView) roadView.findViewById(R.id.recommend_departure_name);
        ImageView directionView = (ImageView) roadView.findViewById(R.id.recommend_departure_image);

        // Single-element array used as an out parameter; rule stores the resulting line count in
        // it.
        int[] lineCountRef = {0};
        nameLabel.setText(RecommendMarkerTextRules.rule(addressName, lineCountRef));

        //这部分textView文案根据规则显示居中或居左
        if(lineCountRef[0]>1){
            nameLabel.setGravity(Gravity.LEFT);
        } else {
            nameLabel.setGravity(Gravity.CENTER);
        }

        final Bitmap markerIcon = captureViewBitmap(roadView);
        // If the capture fails, no marker is created, markerWrapper stays null and width and
        // height keep their old values.
        if (markerIcon == null) {
            return;
        }

        width = markerIcon.getWidth();
        height = markerIcon.getHeight();
        final MarkerOptions mOptions = new MarkerOptions();
        mOptions.position(position).icon(BitmapDescriptorFactory.fromBitmap(markerIcon));
        mOptions.zIndex(ZIndexUtil.getZIndex(6));

        // Example: density 2, width 200 and height 100 give xAnchor 4*2/200 = 0.04 and yAnchor
        // 1.8*4*2/100 = 0.144; for the left layout xAnchor becomes 0.96, placing the anchor near
        // the right edge.
        float xAnchor = baseOffset * density/width;
        float yAnchor = 1.8f*baseOffset*density/height;

        if(direction == 0){
            xAnchor = 1 - xAnchor;
        }
        anchorX =  xAnchor;

        mOptions.anchor(xAnchor, yAnchor);

        // With no map, or when addMarker returns null, markerWrapper stays null and isShowMarker
        // reports false.
        if (map != null) {
            markerWrapper = map.addMarker(mOptions);
            if (markerWrapper != null) {
                markerWrapper.setOnMarkerClickListener(this);
                markerWrapper.hideInfoWindow();
            }
        }

        if(showCircles){
            showCircles(position);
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

    private static Bitmap captureViewBitmap(View view) {
        if (view == null) {
            return null;
        }
        view.setDrawingCacheEnabled(true);
        view.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT));
        // UNSPECIFIED lets the view take its natural size, and layout at the origin gives it real
        // bounds before the drawing cache is built.
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
        view.buildDrawingCache();
        // The drawing cache can be null, which createMarker checks before using it.
        return view.getDrawingCache();
    }

    @Override
    public boolean onMarkerClick(Marker marker) {
        //判断是否当前地图点中心
        if(map != null) {
            CameraPosition cp = map.getCameraPosition();
            if(cp != null){
                LatLng mapCenter = cp.target;
                if(mapCenter != null){
                    // Uses exact double comparison, so the listener and click tracking fire only
                    // when the camera target differs from the marker position.
                    if(Double.compare(mapCenter.latitude, position.latitude) != 0
                            || Double.compare(mapCenter.longitude, position.longitude) != 0){
                        if(rdMarkClickListener != null){
                            rdMarkClickListener.onClick(this);
                        }

                        DepartureTrack.trackRecommendClick(getAddress());
                    }
                }
            }
        }


        // Always returns true, consuming the click whether or not the listener fired.
        return true;
    }


    /**
     * Returns the left edge of the label box; for the left layout it subtracts the width, e.g.
     * screen x 500 and width 200 give 300.
     */
    @Override
    public double getX() {
        double x = 0;

        if(screenLocation == null){
            x = 0;
        } else if(direction == 0) {
            x =  screenLocation.x - width;
        } else {
            x = screenLocation.x;
        }

        return x;
    }

    /**
     * Returns the screen y of the position itself, not the top of the bitmap.
     */
    @Override
    public double getY() {
        double y = 0;

        if(screenLocation == null){
            y = 0;
        } else {
            y = screenLocation.y;
        }

        return y;
    }

    @Override
    public float getWidth() {
        return width;
    }

    @Override
    public float getHeight() {
        return height;
    }


    /**
     * Returns 0 until showMarker has set a position; getLatitude does the same.
     */
    public double getLongitude() {
        return position != null ? position.longitude : 0;
    }

    public double getLatitude() {
        return position != null ? position.latitude : 0;
    }


    public interface OnRDMarkClickListener{
        void onClick(RecommendDepartureMarker rdm);
    }

    /**
     * Only records the new direction; the marker is rebuilt when apply is called.
     */
    @Override
    public void handler(int direc) {
        direction = direc;
    }

    @Override
    public void apply() {
        // Rebuilds only if handler changed the direction since the last build, then records the
        // new direction as applied.
        if(lastDirection != direction){
            removeMarker();
            createMarker();
            lastDirection = direction;
        }
    }

    @Override
    public int compareTo(Square another) {
        // Returns 0 for the same object, for null and for other Square types; otherwise the marker
        // with the larger getX sorts after.
        if(this == another || (another == null) || !(another instanceof RecommendDepartureMarker)){
            return 0;
        } else if(getX() > ((RecommendDepartureMarker)another).getX()){
            return 1; //右边的大
        }else {
            return -1;
        }
    }

    public boolean isInCenter() {
        return inCenter;
    }

    public void setInCenter(boolean inCenter) {
        this.inCenter = inCenter;
    }

    /**
     * Takes effect at the next createMarker; circles already shown are not changed here.
     */
    public void setShowCircles(boolean show){
        showCircles = show;
    }

    public boolean needShowCircles() {
        return showCircles;
    }
}
