/*
 * Turns a MapBestModel into map padding and an animated camera move, and hosts the reset button.
 * setModel derives insets from the model's padding and a screen padding dimension, and applies
 * them to the map unless the model is locked. It then picks one camera update: fit the included
 * points, fit the named element groups, or zoom around a center. The camera animates for 250 ms,
 * and either outcome reports onMapMoveFinish, but only a finished move marks the model. lastZoom
 * carries the zoom from one call to the next in zoom-center mode.
 */
package com.didi.onecar.component.mapbest.view.impl;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.didi.common.map.Map;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.CameraUpdate;
import com.didi.common.map.model.CameraUpdateFactory;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.LatLngBounds;
import com.didi.hotpatch.Hack;
import com.didi.onecar.component.driverbar.view.IDriverBarView;
import com.didi.onecar.component.lockscreen.camera.CameraOptions;
import com.didi.onecar.component.mapbest.model.MapBestModel;
import com.didi.onecar.component.mapbest.view.MapBestPaddingView;
import com.didi.onecar.component.mapbest.view.MapBestView;
import com.didi.onecar.component.mapline.util.MapLineUtils;
import com.didi.onecar.util.Logger2;
import com.didi.onecar.util.ScreenUtil;
import com.didi.sdk.map.ILocation;
import com.didi.sdk.util.Utils;
import com.garmetro.guarana.R;

import java.util.ArrayList;
import java.util.Iterator;

public class MapBestViewImpl implements MapBestPaddingView {
    private static final int ANIMATION_DURATION = 250;
    /**
     * In zoom-center mode a zoom at or below this level is raised to just above it; see
     * buildCameraUpdate.
     */
    private static final float MIN_ZOOM_LEVEL = 15;
    private View rootView;
    private Context context;
    private ILocation location;
    private Map map;
    private LayoutInflater inflater;
    private ImageView resetImage;
    private MapBestView.MapBestViewListener callback;

    /**
     * Base inset in pixels, read once from a dimension resource. It is added to each padding side
     * and, times four, used as the left inset when fitting bounds.
     */
    private int screenPadding;

    /**
     * Last insets computed by setModel, readable through getPadding.
     */
    private MapBestPadding padding;
    private CameraOptions.Padding2 bestPadding;
    /**
     * Zoom remembered while zoom-center mode is on; 0 means not yet captured, and it goes back to
     * 0 whenever a fit-bounds update is built with a zoomCenter.
     */
    private float lastZoom;

    private IDriverBarView.HeightChangeListener driverBarListener;

    public MapBestViewImpl(Context context, ILocation location, Map map) {
        this.context = context;
        this.map = map;
        this.location = location;

        inflater = LayoutInflater.from(this.context);
        initView();

        screenPadding = context.getResources().getDimensionPixelOffset(R.dimen.oc_map_maker_screen_padding_default_for_element);
        padding = new MapBestPadding();
        // never runs; only refers to the Hack class
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    private void initView() {
        // Inflated without a parent, so layout params exist only after the view is added to a
        // container; getHeight handles their absence.
        rootView = inflater.inflate(R.layout.oc_map_reset_refresh_view, null);
        resetImage = (ImageView) rootView.findViewById(R.id.oc_map_reset_image);
        resetImage.setOnClickListener(new View.OnClickListener() {
            {
                // never runs; only refers to the Hack class
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onClick(View v) {
                // Clicks the utility reports as a fast repeat are dropped. A kept click tells the
                // callback first and then the driver bar listener, and either of them may be
                // unset.
                if (!Utils.isFastDoubleClick()) {
                    if (callback != null) {
                        callback.onResetClick();
                    }
                    if (driverBarListener != null) {
                        driverBarListener.heightChange();
                    }
                }
            }
        });
    }

    @Override
    public void setCallback(MapBestViewListener callback) {
        this.callback = callback;
    }

    @Override
    public View getView() {
        return rootView;
    }

    @Override
    public void setVisibility(int visible) {
        if (null != rootView) {
            rootView.setVisibility(visible);
        }
    }

    @Override
    public void setModel(final MapBestModel model) {
        // Kept so the insets can be derived from it; null means no outside padding, which gives
        // screenPadding on the left, top and right and 0 at the bottom.
        this.bestPadding = model.padding;
        int formPaddingBottom = context.getResources()
                .getDimensionPixelOffset(R.dimen.oc_form_padding_bottom);
        int left, right, top, bottom;
        left = bestPadding == null ? screenPadding : screenPadding + bestPadding.left ;
        top = bestPadding == null ? screenPadding: screenPadding + bestPadding.top;
        right = bestPadding == null ? screenPadding : screenPadding + bestPadding.right;
        // The bottom inset subtracts the form padding and 30dp from the model's bottom instead of
        // adding screenPadding. Example: a bottom of 500 px, form padding of 60 px and 30dp as 90
        // px give 350.
        bottom = bestPadding == null ? 0
                : bestPadding.bottom - formPaddingBottom - ScreenUtil.dipToPx(context,
                30.0F);
        // Stored even when the model is locked, so getPadding always shows the latest values.
        padding.left = left;
        padding.top = top;
        padding.right = right;
        padding.bottom = bottom;
        Logger2.debug("jqs", model.isLocked + " reset map best view =>> " + left + " top "
                + top + " right " + right + " bottom " + bottom);
        // A locked model keeps whatever map padding is already set, but the camera still moves.
        if (!model.isLocked) {
            setPadding(left, top, right, bottom);
        }
        // 带动画的移动地图
        CameraUpdate cameraUpdate;
        // Non-empty includedPoints win over elementGroupIds, and a center-and-zoom move is used
        // only when both are empty. The left inset passed is four screen paddings, not the
        // computed left.
        if (model.includedPoints != null && !model.includedPoints.isEmpty()) {
            cameraUpdate = buildCameraUpdate(model, screenPadding * 4, top,
                    right, bottom);
        } else if (!model.elementGroupIds.isEmpty()) {
            cameraUpdate = buildElementGroupUpdate(model, screenPadding * 4,
                    top, right, bottom);
        } else {
            cameraUpdate = buildZoomUpdate(model.zoomCenter, model.minZoom);
        }

        // Both callbacks notify the presenter that the move has ended; only a completed animation
        // sets bestViewFinished on the model passed in.
        map.animateCamera(cameraUpdate, ANIMATION_DURATION, new Map.CancelableCallback() {
            {
                // never runs; only refers to the Hack class
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e) {}
                }
            }

            @Override
            public void onFinish() {
                model.bestViewFinished = true;
                if (callback != null) {
                    callback.onMapMoveFinish();
                }
            }

            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onMapMoveFinish();
                }
            }
        });
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        if (null != map) {
            map.setPadding(left, top, right, bottom);
        }
    }

    /**
     * Collects the elements of every listed group that the map returns as non-empty, and fits them
     * into the area left by the insets; unknown or empty groups are skipped. Insets go in left,
     * right, top, bottom order.
     */
    public CameraUpdate buildElementGroupUpdate(MapBestModel model,
                                                int padding, int top, int right, int bottom) {
        ArrayList<IMapElement> allElement = new ArrayList<>();
        Iterator<String> iterator = model.elementGroupIds.iterator();
        for (; iterator.hasNext(); ) {
            String elementGroupId = iterator.next();
            ArrayList<IMapElement> elementGroup = map
                    .getElementGroup(elementGroupId);
            if (null != elementGroup && elementGroup.size() > 0) {
                allElement.addAll(map.getElementGroup(elementGroupId));
            }
        }
        return CameraUpdateFactory.newLatLngBoundRect(allElement, padding, right, top, bottom);
    }

    /*
     * 根据传入的元素，包括点和中心点。 首先根据中心点和点的包含关系，计算出包含所有LngLatBound
     * 然后分别上下左右移动，生产可以展示所有点的LngLatBound
     */
    private CameraUpdate buildCameraUpdate(MapBestModel model, int padding,
                                           int top, int right, int bottom) {

        CameraUpdate cameraUpdate;
        // With a zoomCenter, the bounds of the points are widened: the southwest and northeast
        // corners are mirrored through MapLineUtils.mirrorPoint, and the min and max of all four
        // latitudes and longitudes form a box that spans both sides of the center.
        if (model.zoomCenter != null) {
            LatLngBounds.Builder b = new LatLngBounds.Builder();
            for (int i = 0; i < model.includedPoints.size(); i++) {
                b.include(model.includedPoints.get(i));
            }
            LatLngBounds boudDes = b.build();
            LatLng southwest = boudDes.southwest;
            LatLng northeast = boudDes.northeast;
            Logger2.debug("jqs", "includes :: [sw : " + southwest + "],\n\r" + " [ne : " + northeast + "]");
            LatLng southwest_symmetry = MapLineUtils.mirrorPoint(southwest,
                    model.zoomCenter);
            LatLng northeast_symmetry = MapLineUtils.mirrorPoint(northeast,
                    model.zoomCenter);
            Logger2.debug("jqs", "includes :: [swSymmetry : " + southwest_symmetry + "],\n\r"
                    + " [neSymmetry : " + northeast_symmetry + "]");

            double swLat = MapLineUtils.min(southwest.latitude,
                    southwest_symmetry.latitude, northeast.latitude,
                    northeast_symmetry.latitude);
            double swLng = MapLineUtils
                    .min(southwest.longitude, southwest_symmetry.longitude,
                            northeast.longitude, northeast_symmetry.longitude);
            double neLat = MapLineUtils.max(southwest.latitude,
                    southwest_symmetry.latitude, northeast.latitude,
                    northeast_symmetry.latitude);
            double neLng = MapLineUtils
                    .max(southwest.longitude, southwest_symmetry.longitude,
                            northeast.longitude, northeast_symmetry.longitude);
            LatLng southwest2 = new LatLng(swLat, swLng);
            LatLng northeast2 = new LatLng(neLat, neLng);
            Logger2.debug("jqs", "includes :: [southwest : " + southwest2 + "],\n\r"
                    + " [northeast : " + northeast2 + "],\n\r" + " [zoomcenter : "
                    + model.zoomCenter + "]");

            final LatLngBounds bound = new LatLngBounds(southwest2, northeast2);

            // Zoom-center mode does not use the bounds and centers the camera on zoomCenter at the
            // captured zoom.
            if (model.useZoomCenter) {
                // The first call in this mode captures the current camera zoom; later calls reuse
                // it, because a differing live zoom is replaced by lastZoom below.
                if (lastZoom == 0) {
                    lastZoom = map.getCameraPosition().zoom;
                }

                float zoom = map.getCameraPosition().zoom;
                Logger2.error("jqs", "level " + zoom + " mLast  " + lastZoom);
                if (zoom != lastZoom) {
                    zoom = lastZoom;
                }
                // Low zooms are raised but keep their fraction. For a lastZoom of 14.3, the floor
                // of 14 gives 15 - 14 + 14.3 + 0.5 = 15.8; a lastZoom of 15.0 gives 15.5; 16.2 is
                // above the limit and stays as it is.
                if (zoom <= MIN_ZOOM_LEVEL) {
                    int floorZoom = (int) Math.floor(lastZoom);
                    zoom = MIN_ZOOM_LEVEL - floorZoom + lastZoom + 0.5f;
                }
                Logger2.error("jqs", "calculate after zoom " + zoom);
                cameraUpdate = CameraUpdateFactory.newLatLngZoom(model.zoomCenter, zoom);
            } else {
                // Leaving zoom-center mode clears lastZoom, so the next time the mode is used a
                // fresh zoom is captured.
                if (lastZoom != 0) {
                    lastZoom = 0;
                }
                Logger2.error("jqs", "includes near by drivers ... " + model.paddingLeft + " right "
                        + model.paddingRight);
                // A non-zero paddingLeft or paddingRight in the model replaces the left or right
                // inset; 0 means the passed value is used.
                cameraUpdate = CameraUpdateFactory.newLatLngBoundsRect(bound,
                        model.paddingLeft == 0 ? padding : model.paddingLeft, model.paddingRight == 0 ? right
                                : model.paddingRight, top, bottom);
            }
        } else {
            // Without a zoomCenter the camera fits the plain bounds of the included points.
            LatLngBounds.Builder b = new LatLngBounds.Builder();
            for (int i = 0; i < model.includedPoints.size(); i++) {
                b.include(model.includedPoints.get(i));
            }
            cameraUpdate = CameraUpdateFactory.newLatLngBoundsRect(b.build(),
                    padding, right, top, bottom);
        }
        return cameraUpdate;
    }

    /**
     * With a positive zoom it moves to the center at that zoom, or only zooms when the center is
     * null. With a zero or negative zoom it only pans, and it returns null when the center is also
     * null.
     */
    private CameraUpdate buildZoomUpdate(LatLng centerPos, float zoomLevel) {
        CameraUpdate cameraUpdate = null;
        if (zoomLevel <= 0) {
            if (null != centerPos) {
                cameraUpdate = CameraUpdateFactory.newLatLng(centerPos);
            }
        } else {
            cameraUpdate = null != centerPos ? CameraUpdateFactory
                    .newLatLngZoom(centerPos, zoomLevel) : CameraUpdateFactory
                    .zoomTo(zoomLevel);
        }
        return cameraUpdate;
    }

    @Override
    public int getHeight() {
        // Returns 0 before a view exists; otherwise the measured height plus the vertical margins,
        // e.g. 120 px measured with margins of 10 and 20 gives 150. The measured height stays 0
        // until a measure pass has run.
        int height = 0;
        if (null == rootView) {
            return height;
        } else {
            height = rootView.getMeasuredHeight();
            ViewGroup.LayoutParams layoutParams = rootView.getLayoutParams();
            if (null != layoutParams
                    && (layoutParams instanceof ViewGroup.MarginLayoutParams)) {
                ViewGroup.MarginLayoutParams mPara = (ViewGroup.MarginLayoutParams) layoutParams;
                height += mPara.topMargin + mPara.bottomMargin;
            }
            return height;
        }
    }

    public MapBestPadding getPadding() {
        return padding;
    }

    /**
     * Plain holder for the last computed insets in pixels; setModel writes every field.
     */
    class MapBestPadding {
        MapBestPadding() {
            // never runs; only refers to the Hack class
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        int left;
        int top;
        int right;
        int bottom;
    }

    @Override
    public void setDriverBarListener(IDriverBarView.HeightChangeListener driverBarListener) {
        this.driverBarListener = driverBarListener;
    }
}
