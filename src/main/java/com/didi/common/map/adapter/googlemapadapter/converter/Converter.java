/*
 * Converts values between the common map model and Google Maps model types, with one static method
 * per type. A null argument gives a null result in every method. The list conversions drop null
 * elements, so their results can be shorter than their inputs and indices no longer line up.
 */
package com.didi.common.map.adapter.googlemapadapter.converter;

import android.graphics.Bitmap;
import android.graphics.Point;
import android.graphics.PointF;

import com.didi.common.map.model.BitmapDescriptor;
import com.didi.common.map.model.CameraPosition;
import com.didi.common.map.model.CircleOptions;
import com.didi.common.map.model.HeatDataNode;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.LatLngBounds;
import com.didi.common.map.model.LineOptions;
import com.didi.common.map.model.MarkerOptions;
import com.didi.common.map.model.PolygonOptions;
import com.didi.common.map.model.VisibleRegion;

import java.util.ArrayList;
import java.util.List;

/**
 * 通用地图类型与 Google 地图类型之间的转换；输入为 null 时返回 null
 */
public final class Converter {

    private Converter() {
    }

    public static com.google.android.gms.maps.model.LatLng convertToGoogleLatLng(LatLng latLng) {
        // Google's LatLng constructor clamps latitude to -90..90 and wraps longitude into
        // -180..180, so out-of-range common values come back normalised.
        return latLng == null ? null : new com.google.android.gms.maps.model.LatLng(latLng.latitude, latLng.longitude);
    }

    public static LatLng convertFromGoogleLatLng(com.google.android.gms.maps.model.LatLng latLng) {
        return latLng == null ? null : new LatLng(latLng.latitude, latLng.longitude);
    }

    /** 逐点转换，null 点被跳过 */
    public static List<com.google.android.gms.maps.model.LatLng> convertToGoogleLatLngs(List<LatLng> latLngs) {
        if (latLngs == null) {
            return null;
        }
        // The capacity is the input size; the result is shorter by the number of null points
        // skipped.
        List<com.google.android.gms.maps.model.LatLng> result = new ArrayList<com.google.android.gms.maps.model.LatLng>(latLngs.size());
        for (LatLng latLng : latLngs) {
            if (latLng != null) {
                result.add(convertToGoogleLatLng(latLng));
            }
        }
        return result;
    }

    public static List<LatLng> convertFromGoogleLatLngs(List<com.google.android.gms.maps.model.LatLng> latLngs) {
        if (latLngs == null) {
            return null;
        }
        // Builds its result the same way as convertToGoogleLatLngs and drops null points in the
        // same way.
        List<LatLng> result = new ArrayList<LatLng>(latLngs.size());
        for (com.google.android.gms.maps.model.LatLng latLng : latLngs) {
            if (latLng != null) {
                result.add(convertFromGoogleLatLng(latLng));
            }
        }
        return result;
    }

    public static com.google.android.gms.maps.model.LatLngBounds convertToGoogleLatLngBounds(LatLngBounds bounds) {
        // The corners are passed in southwest, northeast order. Google's constructor checks that
        // the southwest latitude is not above the northeast latitude, so bounds built the wrong
        // way round fail there.
        return bounds == null ? null : new com.google.android.gms.maps.model.LatLngBounds(
                convertToGoogleLatLng(bounds.southwest), convertToGoogleLatLng(bounds.northeast));
    }

    public static PointF convertToPointF(Point point) {
        return point == null ? null : new PointF(point.x, point.y);
    }

    public static Point convertToPoint(PointF point) {
        // Rounds each coordinate to the nearest int with Math.round, with halves going up: 2.5
        // becomes 3 and -2.5 becomes -2.
        return point == null ? null : new Point(Math.round(point.x), Math.round(point.y));
    }

    public static VisibleRegion fromGoogleVisibleRegion(com.google.android.gms.maps.model.VisibleRegion region) {
        if (region == null) {
            return null;
        }
        // The lat-lng bounds are rebuilt only when present; the four corners are converted one by
        // one.
        LatLngBounds bounds = region.latLngBounds == null ? null : new LatLngBounds(
                convertFromGoogleLatLng(region.latLngBounds.southwest),
                convertFromGoogleLatLng(region.latLngBounds.northeast));
        return new VisibleRegion(convertFromGoogleLatLng(region.nearLeft), convertFromGoogleLatLng(region.nearRight),
                convertFromGoogleLatLng(region.farLeft), convertFromGoogleLatLng(region.farRight), bounds);
    }

    public static CameraPosition convertFromGoogleCameraPosition(com.google.android.gms.maps.model.CameraPosition position) {
        // Zoom, tilt and bearing are copied unchanged; only the target is converted.
        return position == null ? null : new CameraPosition(convertFromGoogleLatLng(position.target),
                position.zoom, position.tilt, position.bearing);
    }

    /**
     * 有图片时用图片；没有图片的为默认标记
     */
    public static com.google.android.gms.maps.model.BitmapDescriptor convertToGoogleBitmapDescriptor(BitmapDescriptor descriptor) {
        if (descriptor == null) {
            return null;
        }
        Bitmap bitmap = descriptor.getBitmap();
        return bitmap == null ? com.google.android.gms.maps.model.BitmapDescriptorFactory.defaultMarker()
                : com.google.android.gms.maps.model.BitmapDescriptorFactory.fromBitmap(bitmap);
    }

    public static com.google.android.gms.maps.model.MarkerOptions convertToGoogleMarkerOptions(MarkerOptions options) {
        if (options == null) {
            return null;
        }
        // getInfoWindowOptions() is dereferenced twice without a check, so the common options must
        // carry info-window options. The scalar fields in this chain are always copied.
        com.google.android.gms.maps.model.MarkerOptions result = new com.google.android.gms.maps.model.MarkerOptions()
                .anchor(options.getAnchorU(), options.getAnchorV())
                .infoWindowAnchor(options.getInfoWindowOptions().getInfoWindowAnchorU(),
                        options.getInfoWindowOptions().getInfoWindowAnchorV())
                .rotation(options.getRotation())
                .alpha(options.getAlpha())
                .draggable(options.isDraggable())
                .flat(options.isFlat())
                .visible(options.isVisible())
                .zIndex(options.getZIndex());
        // Position, icon, title and snippet are set only when present, so Google keeps its own
        // defaults for them.
        if (options.getPosition() != null) {
            result.position(convertToGoogleLatLng(options.getPosition()));
        }
        if (options.getIcon() != null) {
            result.icon(convertToGoogleBitmapDescriptor(options.getIcon()));
        }
        if (options.getTitle() != null) {
            result.title(options.getTitle());
        }
        if (options.getSnippet() != null) {
            result.snippet(options.getSnippet());
        }
        return result;
    }

    public static com.google.android.gms.maps.model.PolylineOptions convertToGooglePolylineOptions(LineOptions options) {
        if (options == null) {
            return null;
        }
        // The width is narrowed to float. The points go through convertToGoogleLatLngs, so null
        // points are dropped from the line.
        return new com.google.android.gms.maps.model.PolylineOptions()
                .addAll(convertToGoogleLatLngs(options.getPoints()))
                .color(options.getColor())
                .width((float) options.getWidth())
                .zIndex(options.getZIndex())
                .visible(options.isVisible())
                .clickable(options.isClickable());
    }

    public static com.google.android.gms.maps.model.CircleOptions convertToGoogleCircleOptions(CircleOptions options) {
        if (options == null) {
            return null;
        }
        // Every field is copied, including a null centre when the options have none.
        return new com.google.android.gms.maps.model.CircleOptions()
                .center(convertToGoogleLatLng(options.getCenter()))
                .radius(options.getRadius())
                .fillColor(options.getFillColor())
                .strokeColor(options.getStrokeColor())
                .strokeWidth(options.getStrokeWidth())
                .zIndex(options.getZIndex())
                .visible(options.isVisible())
                .clickable(options.isClickable());
    }

    public static com.google.android.gms.maps.model.PolygonOptions convertToGooglePolygonOptions(PolygonOptions options) {
        if (options == null) {
            return null;
        }
        // Points are converted as for a line, with null points dropped, and the converted list
        // becomes the polygon's outline.
        return new com.google.android.gms.maps.model.PolygonOptions()
                .addAll(convertToGoogleLatLngs(options.getPoints()))
                .fillColor(options.getFillColor())
                .strokeColor(options.getStrokeColor())
                .strokeWidth(options.getStrokeWidth())
                .zIndex(options.getZIndex())
                .visible(options.isVisible())
                .clickable(options.isClickable());
    }

    /** 热力点的位置（Google 热力图按点的密度着色） */
    public static List<com.google.android.gms.maps.model.LatLng> convertToGoogleHeatDataNodeList(List<HeatDataNode> nodes) {
        if (nodes == null) {
            return null;
        }
        // Only each node's position is kept. Nodes that are null or have no point are skipped, so
        // the list can be shorter than the input.
        List<com.google.android.gms.maps.model.LatLng> result = new ArrayList<com.google.android.gms.maps.model.LatLng>(nodes.size());
        for (HeatDataNode node : nodes) {
            if (node != null && node.getPoint() != null) {
                result.add(convertToGoogleLatLng(node.getPoint()));
            }
        }
        return result;
    }
}
