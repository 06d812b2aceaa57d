/*
 * Shows a map reset button and, for each MapBestModel passed to setModel, chooses a camera move
 * and animates it. setModel widens the model's padding by paddingForElement on every side and
 * applies it to the map. It then takes one of three paths: non-empty includedPoints go through
 * recalculatePadding and buildCameraUpdateForPoints, otherwise non-empty elementGroupIds go to
 * buildCameraUpdate, otherwise buildZoomUpdate centers on zoomCenter. Two of these paths may call
 * setPadding again, so the padding left on the map is whatever was set last. Clicks on the
 * inflated image are forwarded to the listener registered through setCallback.
 */
package com.didi.onecar.component.mapbest.view.impl;

import android.content.Context;
import android.support.annotation.NonNull;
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
import com.didi.onecar.component.driverbar.view.IDriverBarView;
import com.didi.onecar.component.lockscreen.camera.CameraOptions;
import com.didi.onecar.component.mapbest.model.MapBestModel;
import com.didi.onecar.component.mapbest.view.MapBestView;
import com.didi.onecar.component.mapline.util.MapLineUtils;
import com.didi.onecar.util.Logger2;
import com.didi.sdk.map.ILocation;
import com.didi.sdk.util.Utils;
import com.garmetro.guarana.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Reset button for the map plus the camera logic it triggers: setModel fits points, element
 * groups or a single point, and animates the camera there over ANIMATION_DURATION ms.
 */
public class MapResetView implements MapBestView {

    private static final int ANIMATION_DURATION = 250; // 动画时间
    /**
     * Used as the zoom when buildZoomUpdate gets no positive minZoom, and as the floor that
     * computed point-fit levels are lifted to.
     */
    private static final float MIN_ZOOM_LEVEL = 15.0f; // 最小缩放级别
    private Context context;
    private Map map;
    private ILocation location;
    private LayoutInflater inflater;
    private int screenPaddingDefault; // 地图上下padding
    private int minVisibleAreaSize; // 最小可视区域的值，高 & 宽其中之一小于该值时，进行缩放以保证标记点可完全显示在当前视野内
    /**
     * Added to every side of the model padding in setModel, and used again as the shift amount in
     * the small-screen branch of buildCameraUpdate.
     */
    private int paddingForElement;
    private int smallScreenMinVisibleAreaSize; // 用于小屏手机上操作的最小值
    private ImageView resetImage;
    private MapBestView.MapBestViewListener listener;
    private View resetView;
    /**
     * Holds the padding of the last model given to setModel; it may be null, in which case each
     * side is just paddingForElement.
     */
    private CameraOptions.Padding2 padding;

    public MapResetView(Context context, ILocation location, Map map) {
        this.context = context;
        this.map = map;
        this.location = location;
        inflater = LayoutInflater.from(this.context);
        initView();
        this.screenPaddingDefault = this.context.getResources().getDimensionPixelOffset(
                R.dimen.oc_map_maker_screen_padding_default);
        this.minVisibleAreaSize = this.context.getResources().getDimensionPixelOffset(
                R.dimen.oc_map_min_visible_area);
        this.paddingForElement = this.context.getResources().getDimensionPixelOffset(
                R.dimen.oc_map_maker_screen_padding_default_for_element);
        this.smallScreenMinVisibleAreaSize = this.context.getResources().getDimensionPixelOffset(
                R.dimen.oc_map_small_screen_min_visible_area);
    }

    private void initView() {
        // Inflated with a null root, so resetView has no LayoutParams until a parent adds it;
        // getHeight allows for that.
        resetView = inflater.inflate(R.layout.oc_map_reset_refresh_view, null);
        resetImage = (ImageView) resetView.findViewById(R.id.oc_map_reset_image);
        resetImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks are dropped when Utils.isFastDoubleClick reports a rapid repeat, or when
                // no callback has been set yet.
                if (!Utils.isFastDoubleClick() && listener != null) {
                    listener.onResetClick();
                }
            }
        });
    }

    @Override
    public void setDriverBarListener(IDriverBarView.HeightChangeListener lis) {
    }

    @Override
    public void setCallback(MapBestView.MapBestViewListener callback) {
        this.listener = callback;
    }

    @Override
    public View getView() {
        return resetView;
    }

    @Override
    public void setVisibility(int flag) {
        if (resetView != null) {
            resetView.setVisibility(flag);
        }
    }

    @Override
    public void setModel(MapBestModel model) {
        CameraUpdate update;

        padding = model.padding;
        // With a model padding left of 20 and paddingForElement of 30, paddingLeft is 50; with
        // null model padding every side is just 30.
        int paddingLeft = padding != null ? (padding.left + paddingForElement) : paddingForElement;
        int paddingTop = padding != null ? (padding.top + paddingForElement) : paddingForElement;
        int paddingRight = padding != null ? (padding.right + paddingForElement) : paddingForElement;
        int paddingBottom = padding != null ? (padding.bottom + paddingForElement) : paddingForElement;

        logInfo("reset map best view =>> " + model);

        // Applied before a path is chosen; buildCameraUpdate and buildCameraUpdateForPoints may
        // call setPadding again afterwards and replace it.
        setMapPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        // Points take priority over element groups; a null or empty includedPoints falls through
        // to the element-group check.
        if (model.includedPoints != null && !model.includedPoints.isEmpty()) {
            CameraOptions.Padding2 intPadding =
                    buildPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
            // Only this path adjusts padding to the visible area, and the adjusted values feed the
            // camera update only; the map keeps the unadjusted padding set above unless
            // buildCameraUpdateForPoints changes it.
            CameraOptions.Padding2 finalPadding = recalculatePadding(intPadding);
            logInfoE("latlng reset map left : " + finalPadding.left + " top " + finalPadding.top
                    + " right " + finalPadding.right + " bottom " + finalPadding.bottom);
            update = buildCameraUpdateForPoints(model.zoomCenter, model.includedPoints,
                    model.useZoomCenter,
                    model.adjustHeight, finalPadding.left, finalPadding.top, finalPadding.right,
                    finalPadding.bottom);
        } else {
            if (!model.elementGroupIds.isEmpty()) {
                update = buildCameraUpdate(model, paddingLeft, paddingTop, paddingRight,
                        paddingBottom);
            } else {
                update = buildZoomUpdate(model.zoomCenter, model.minZoom);
            }
        }

        // All three paths end here with the same animation and no completion callback.
        map.animateCamera(update, ANIMATION_DURATION, null);
    }

    /**
     * Takes left, top, right, bottom, unlike calculateZoomToSpanLevel and the CameraUpdateFactory
     * rect builders, which take left, right, top, bottom.
     */
    private void setMapPadding(int paddingLeft, int paddingTop, int paddingRight, int paddingBottom) {
        if (map != null) {
            map.setPadding(paddingLeft, paddingTop, paddingRight, paddingBottom);
        }
    }

    private CameraOptions.Padding2 buildPadding(int paddingLeft, int paddingTop, int paddingRight,
            int paddingBottom) {
        CameraOptions.Padding2 padding = new CameraOptions.Padding2();
        padding.left = paddingLeft;
        padding.top = paddingTop;
        padding.right = paddingRight;
        padding.bottom = paddingBottom;
        return padding;
    }

    /**
     * Collects every element from each named group and fits them in the padded rectangle. When
     * both lastCenter and bestCenter are set and the visible height is at most
     * smallScreenMinVisibleAreaSize, it instead centers between those two points one zoom level
     * further out.
     */
    public CameraUpdate buildCameraUpdate(MapBestModel model, int paddingLeft, int paddingTop,
            int paddingRight, int paddingBottom) {
        List<IMapElement> mapElements = new ArrayList<>();
        for (String id : model.elementGroupIds) {
            List<? extends IMapElement> elements = map.getElementGroup(id);
            mapElements.addAll(elements);
        }
        int mapHeight = map.getHeight();
        int mapWidth = map.getWidth();
        // Visible height is the map height minus vertical padding, e.g. 800 - (300 + 350) = 150
        // pixels.
        int visibleAreaHeight = mapHeight - (paddingTop + paddingBottom);
        int visibleAreaWidth = mapWidth - (paddingLeft + paddingRight);

        logInfoE("IMapElements left " + paddingLeft +
                " top " + paddingTop + " right " + paddingRight + " bottom " + paddingBottom);

        if (model.lastCenter != null && model.bestCenter != null) {
            // Zoom level that spans the two centers inside the padding; only the small-screen
            // branch below uses it.
            float level = map.calculateZoomToSpanLevel(paddingLeft, paddingRight, paddingTop,
                    paddingBottom, model.lastCenter, model.bestCenter);
            logInfoE("IMapElements ... visibleAreaHeight = " + visibleAreaHeight + " level " + level);

            if (visibleAreaHeight <= smallScreenMinVisibleAreaSize) {
                int adjustPadding = paddingForElement;
                // Adds paddingForElement to top and subtracts it from bottom, so total vertical
                // padding is unchanged and the visible area moves down by that amount; left and
                // right both grow.
                setMapPadding(paddingLeft + adjustPadding, paddingTop + adjustPadding,
                        paddingRight + adjustPadding,
                        paddingBottom - adjustPadding);

                // Plain average of the two coordinates, e.g. (30.0, 120.0) and (30.2, 120.4) give
                // (30.1, 120.2).
                LatLng center = new LatLng((model.lastCenter.latitude + model.bestCenter.latitude) / 2,
                        (model.lastCenter.longitude + model.bestCenter.longitude) / 2);
                logInfoE("small screen...");
                return CameraUpdateFactory.newLatLngZoom(center, level - 1);
            }
            if (visibleAreaWidth <= smallScreenMinVisibleAreaSize) {
                // 暂未处理
            }
        }
        // Fits all collected elements, with padding passed as left, right, top, bottom.
        return CameraUpdateFactory.newLatLngBoundRect(mapElements, paddingLeft, paddingRight,
                paddingTop, paddingBottom);
    }

    /**
     * assembleCameraUpdate receives model.useZoomCenter. With a center, the points' bounds are
     * widened by the points MapLineUtils.mirrorPoint derives from the two corners and the center,
     * and the method then either zooms on the center or fits those bounds. Without a center, it
     * fits the points, unless adjustHeight is set and the visible height is too small; in that
     * case it zooms on their spherical center with shifted padding.
     */
    private CameraUpdate buildCameraUpdateForPoints(LatLng center,
            List<LatLng> points,
            boolean assembleCameraUpdate,
            boolean adjustHeight,
            int paddingLeft,
            int paddingTop,
            int paddingRight,
            int paddingBottom) {
        CameraUpdate update;
        if (center != null) {
            // 计算边界点
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            for (int i = 0; i < points.size(); i++) {
                boundsBuilder.include(points.get(i));
            }
            LatLngBounds llb = boundsBuilder.build();

            // 计算所有的同性点
            LatLng llbSouthwest = llb.southwest;
            LatLng llbNortheast = llb.northeast;
            LatLng llbNorthwest = MapLineUtils.mirrorPoint(llbSouthwest, center);
            LatLng llbSoutheast = MapLineUtils.mirrorPoint(llbNortheast, center);
            // 计算所有同性点的边界点
            double minLatitude = MapLineUtils.min(llbSouthwest.latitude, llbNorthwest.latitude,
                    llbNortheast.latitude, llbSoutheast.latitude);
            double minLongitude = MapLineUtils.min(llbSouthwest.longitude, llbNorthwest.longitude,
                    llbNortheast.longitude, llbSoutheast.longitude);
            double maxLatitude = MapLineUtils.max(llbSouthwest.latitude, llbNorthwest.latitude,
                    llbNortheast.latitude, llbSoutheast.latitude);
            double maxLongitude = MapLineUtils.max(llbSouthwest.longitude, llbNorthwest.longitude,
                    llbNortheast.longitude, llbSoutheast.longitude);
            // 获取新的边界点
            LatLng southWestPoint = new LatLng(minLatitude, minLongitude);
            LatLng northEastPoint = new LatLng(maxLatitude, maxLongitude);
            // 根据新的边界点，构建新的 LatLngBounds
            LatLngBounds bounds = new LatLngBounds(southWestPoint, northEastPoint);

            if (assembleCameraUpdate) {
                // 组装好后返回一个CameraUpdate对象
                float level = map.calculateZoomToSpanLevel(paddingLeft, paddingRight, paddingTop,
                        paddingBottom, southWestPoint, northEastPoint);
                // Lifts a level below 15 to 15 plus its fraction plus 0.5, e.g. 12.3 becomes 12.3
                // + 3 + 0.5 = 15.8; any lifted level lands in [15.5, 16.5).
                if (level < MIN_ZOOM_LEVEL) {
                    int integer = (int) Math.floor(level);
                    float minNum = MIN_ZOOM_LEVEL - integer;
                    level = level + minNum + 0.5f;
                }

                // Keeps the caller's center; the widened bounds only feed the zoom level.
                update = CameraUpdateFactory.newLatLngZoom(center, level);
            } else {
                // 只返回一个边界，在矩形中进行显示
                update = CameraUpdateFactory.newLatLngBoundsRect(bounds, paddingLeft, paddingRight,
                        paddingTop, paddingBottom);
            }
        } else {
            LatLngBounds.Builder boundsBuilder = new LatLngBounds.Builder();
            for (int i = 0; i < points.size(); i++) {
                boundsBuilder.include(points.get(i));
            }

            // 计算所有点的最佳视野
            int mapHeight = map.getHeight();
            int visibleHeight = mapHeight - (paddingTop + paddingBottom);
            // Only short maps take this branch: the visible height minus twice
            // screenPaddingDefault must be at most minVisibleAreaSize.
            if (adjustHeight && visibleHeight - screenPaddingDefault * 2 <= minVisibleAreaSize) {
                logInfoE("mapHeight " + mapHeight + " visibleHeight " + visibleHeight + " " +
                        (visibleHeight - screenPaddingDefault * 2 <= minVisibleAreaSize));
                // Reached only with a non-empty points list. setModel checks this, so
                // computeCenter never divides by zero.
                LatLng center2 = computeCenter(points);
                float tempLevel;
                // computeBoundsPoints returns exactly two points, southwest then northeast, so
                // get(0) and get(1) are always present.
                List<LatLng> boundsLatLngs = computeBoundsPoints(boundsBuilder.build(), center2);
                tempLevel = map.calculateZoomToSpanLevel(paddingLeft, paddingRight, paddingTop,
                        paddingBottom, boundsLatLngs.get(0), boundsLatLngs.get(1));
                Logger2.error("tkm", "level 111111111 ==> " + tempLevel);
                // Maps a level below 15 into (15, 16]. Adding the integer gap gives 15 plus its
                // fraction; then 0.5 is subtracted above 15.5 and added otherwise, e.g. 12.3 →
                // 15.3 → 15.8 and 12.7 → 15.7 → 15.2.
                if (tempLevel < MIN_ZOOM_LEVEL) {
                    int integer = (int) Math.floor(tempLevel);
                    float minNum = MIN_ZOOM_LEVEL - integer;
                    tempLevel += minNum;

                    if (tempLevel > 15.5f) {
                        tempLevel -= 0.5f;
                    } else {
                        tempLevel += 0.5f;
                    }

                }
                // Moves 2 * minVisibleAreaSize of padding from bottom to top, keeping the total
                // vertical padding the same, so center2 is drawn lower on the screen.
                int paddingTopCopy = paddingTop + 2 * minVisibleAreaSize;
                int paddingBottomCopy = paddingBottom - 2 * minVisibleAreaSize;
                // 为了不影响原始使用，把值全部移动到顶部
                Logger2.error("tkm", "level 222222222 ==> " + tempLevel);
                // Replaces the padding setModel applied; it remains on the map until the next
                // setPadding call.
                map.setPadding(paddingLeft, paddingTopCopy, paddingRight, paddingBottomCopy);

                update = CameraUpdateFactory.newLatLngZoom(center2, tempLevel);
            } else {
                // Fits the plain bounds of the points, using the recalculated padding for the
                // camera only.
                update = CameraUpdateFactory.newLatLngBoundsRect(boundsBuilder.build(),
                        paddingLeft, paddingRight, paddingTop, paddingBottom);
            }
        }

        return update;
    }

    /**
     * 计算相同边界点信息
     */
    private List<LatLng> computeBoundsPoints(LatLngBounds llb, LatLng center) {

        // Same corner widening as the center branch of buildCameraUpdateForPoints, returned as a
        // two-element list: southwest, then northeast.
        List<LatLng> latLngs = new ArrayList<>();
        // 计算所有的同性点
        LatLng llbSouthwest = llb.southwest;
        LatLng llbNortheast = llb.northeast;
        LatLng llbNorthwest = MapLineUtils.mirrorPoint(llbSouthwest, center);
        LatLng llbSoutheast = MapLineUtils.mirrorPoint(llbNortheast, center);
        // 计算所有同性点的边界点
        double minLatitude = MapLineUtils.min(llbSouthwest.latitude, llbNorthwest.latitude,
                llbNortheast.latitude, llbSoutheast.latitude);
        double minLongitude = MapLineUtils.min(llbSouthwest.longitude, llbNorthwest.longitude,
                llbNortheast.longitude, llbSoutheast.longitude);
        double maxLatitude = MapLineUtils.max(llbSouthwest.latitude, llbNorthwest.latitude,
                llbNortheast.latitude, llbSoutheast.latitude);
        double maxLongitude = MapLineUtils.max(llbSouthwest.longitude, llbNorthwest.longitude,
                llbNortheast.longitude, llbSoutheast.longitude);
        // 获取新的边界点
        LatLng southWestPoint = new LatLng(minLatitude, minLongitude);
        LatLng northEastPoint = new LatLng(maxLatitude, maxLongitude);

        latLngs.add(southWestPoint);
        latLngs.add(northEastPoint);

        return latLngs;
    }

    /**
     * Averages the points as unit vectors on a sphere and converts the mean back to degrees, so
     * points on both sides of ±180 longitude average correctly: (0, 179) and (0, -179) give
     * longitude 180, where a plain average would give 0.
     */
    @NonNull
    private LatLng computeCenter(List<LatLng> points) {
        double totalX = 0;
        double totalY = 0;
        double totalZ = 0;

        int count = points.size();
        for (LatLng p : points) {
            double lat = p.latitude * Math.PI / 180;
            double lon = p.longitude * Math.PI / 180;

            double x = Math.cos(lat) * Math.cos(lon);
            double y = Math.cos(lat) * Math.sin(lon);
            double z = Math.sin(lat);

            totalX += x;
            totalY += y;
            totalZ += z;
        }
        totalX /= count;
        totalY /= count;
        totalZ /= count;

        // Example: (0, 0) and (0, 90) average to x 0.5, y 0.5, z 0, giving longitude atan2(0.5,
        // 0.5) = 45 and latitude 0.
        double centralLongitude = Math.atan2(totalY, totalX);
        double centralSquareRoot = Math.sqrt(totalX * totalX + totalY * totalY);
        double centralLatitude = Math.atan2(totalZ, centralSquareRoot);

        return new LatLng(centralLatitude * 180 / Math.PI, centralLongitude * 180 / Math.PI);
    }

    /**
     * A non-positive minZoom falls back to MIN_ZOOM_LEVEL around pt; a positive one is used around
     * pt, or applied as a plain zoom when pt is null. When pt is null and minZoom is not positive,
     * the method returns null.
     */
    private CameraUpdate buildZoomUpdate(LatLng pt, float minZoom) {
        CameraUpdate update = null;
        if (minZoom <= 0) {
            if (pt != null) {
                update = CameraUpdateFactory.newLatLngZoom(pt, MIN_ZOOM_LEVEL);
            }
        } else {
            if (pt != null) {
                update = CameraUpdateFactory.newLatLngZoom(pt, minZoom);
            } else {
                update = CameraUpdateFactory.zoomTo(minZoom);
            }
        }
        return update;
    }

    /**
     * 根据可视区域的高宽重新计算 padding
     */
    private CameraOptions.Padding2 recalculatePadding(CameraOptions.Padding2 padding) {
        CameraOptions.Padding2 result = new CameraOptions.Padding2(padding);
        logInfo("------------------ reCalculatePadding ------------------");
        logInfo("reCalculatePadding assembleCameraUpdate minVisibleAreaSize " +
                minVisibleAreaSize + " padding(计算前) -> " + result);

        int mapHeight = map.getHeight();
        int mapWidth = map.getWidth();
        int topBottomPadding = result.top + result.bottom;
        int leftRightPadding = result.left + result.right;
        int visibleHeight = mapHeight - topBottomPadding;
        int visibleWidth = mapWidth - leftRightPadding;

        Logger2.info("tkm", "reCalculatePadding -> visibleAreaHeight=" + visibleHeight);
        Logger2.info("tkm", "reCalculatePadding -> visibleAreaWidth=" + visibleWidth);

        // Each axis falls into one of three cases. If the visible span is already at most
        // minVisibleAreaSize, both sides shrink by half the shortfall so the span grows to
        // minVisibleAreaSize: with a minimum of 300 and a visible height of 250, each side loses
        // 25. Padding can drop below zero here, and an odd shortfall leaves the span one pixel
        // short.
        if (visibleHeight <= minVisibleAreaSize) {
            result.top = result.top - ((minVisibleAreaSize - visibleHeight) / 2);
            result.bottom = result.bottom - ((minVisibleAreaSize - visibleHeight) / 2);
        } else if (visibleHeight - screenPaddingDefault * 2 <= minVisibleAreaSize) {
            result.top = result.top + screenPaddingDefault -
                    ((minVisibleAreaSize + screenPaddingDefault * 2 - visibleHeight) / 2);
            result.bottom = result.bottom + screenPaddingDefault -
                    ((minVisibleAreaSize + screenPaddingDefault * 2 - visibleHeight) / 2);
        } else {
            // Enough room: the full screenPaddingDefault is added to both sides.
            result.top = result.top + screenPaddingDefault;
            result.bottom = result.bottom + screenPaddingDefault;
        }

        // Width follows the same three cases as height, using left and right.
        if (visibleWidth <= minVisibleAreaSize) {
            result.left = result.left - ((minVisibleAreaSize - visibleWidth) / 2);
            result.right = result.right - ((minVisibleAreaSize - visibleWidth) / 2);
        } else if (visibleWidth - screenPaddingDefault * 2 <= minVisibleAreaSize) {
            result.left = result.left + screenPaddingDefault -
                    ((minVisibleAreaSize + screenPaddingDefault * 2 - visibleWidth) / 2);
            result.right = result.right + screenPaddingDefault -
                    ((minVisibleAreaSize + screenPaddingDefault * 2 - visibleWidth) / 2);
        } else {
            result.left = result.left + screenPaddingDefault;
            result.right = result.right + screenPaddingDefault;
        }

        logInfo("reCalculatePadding assembleCameraUpdate padding(计算后) -> " + result);
        logInfo("----------------------------------------------------------");

        return result;
    }

    @Override
    public int getHeight() {
        if (resetView == null) {
            return 0;
        }

        // getMeasuredHeight is 0 until the view has been measured, so before layout this returns
        // at most the margins.
        int height = resetView.getMeasuredHeight();
        ViewGroup.LayoutParams params = resetView.getLayoutParams();
        // Margins count only once a parent has given the view MarginLayoutParams; before it is
        // attached, params is null and the bare measured height is returned.
        if (params != null && params instanceof ViewGroup.MarginLayoutParams) {

            return height + ((ViewGroup.MarginLayoutParams) params).topMargin + ((ViewGroup
                    .MarginLayoutParams) params).bottomMargin;
        }

        return height;
    }

    /**
     * logInfoE logs at error level and logInfo at debug level, both under the same tag.
     */
    private void logInfoE(String msg) {
        Logger2.error("tkm", msg);
    }

    private void logInfo(String msg) {
        Logger2.debug("tkm", msg);
    }

}
