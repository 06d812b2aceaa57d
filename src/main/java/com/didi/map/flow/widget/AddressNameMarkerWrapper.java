/*
 * Builds a pair of map markers for one position: a dot centred on the point and, when a name is
 * given, a text label whose left edge sits on the point. Each marker's image is made by inflating
 * a layout, rendering it to a bitmap through the view's drawing cache, and handing that bitmap to
 * the map as the icon. addToMap creates and stores both markers, getMapElements reports whichever
 * were created, and removeFromMap takes them off the map. Long names are split over two lines,
 * with the break moved by one or two characters around brackets.
 */
package com.didi.map.flow.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.didi.common.map.Map;
import com.didi.common.map.MapVendor;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.BitmapDescriptorFactory;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.common.map.model.MarkerOptions;
import com.didi.map.flow.R;
import com.didi.map.flow.utils.MapUtil;
import com.didi.map.flow.utils.ZIndexUtil;
import com.didi.sdk.view.StrokeTextView;

import java.util.ArrayList;
import java.util.List;

public class AddressNameMarkerWrapper {
    private Context context;
    private LatLng position;
    private String name;

    private Marker dotMarker;
    private Marker textMarker;

    public AddressNameMarkerWrapper(Context context, LatLng position, String name) {
        this.context = context;
        this.position = position;
        this.name = name;
    }

    public List<IMapElement> getMapElements() {
        List<IMapElement> mapElements = new ArrayList<>();
        if (dotMarker != null) mapElements.add(dotMarker);
        if (textMarker != null) mapElements.add(textMarker);
        return mapElements;
    }

    public void addToMap(Map map) {
        // Each call replaces both stored references, so removeFromMap removes only the markers
        // stored by the latest call.
        dotMarker = createDotMarker(map);
        textMarker = createTextMarker(map);
    }

    public void removeFromMap(Map map) {
        if (map == null) return;
        // The fields are not cleared here, so getMapElements still returns these markers after
        // removal until addToMap runs again.
        if (dotMarker != null) map.remove(dotMarker);
        if (textMarker != null) map.remove(textMarker);
    }

    /**
     * Returns null when the layout cannot be rendered to a bitmap, and then no dot marker is
     * added.
     */
    private Marker createDotMarker(Map map) {
        Marker result = null;

        MarkerOptions options = new MarkerOptions();

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.mfv_address_name_dot, null);
        Bitmap bitmap = toBitmap(view);
        if (bitmap != null) {
            // Anchor (0.5, 0.5) puts the centre of the dot image on the position.
            options.position(position).
                    anchor(0.5f, 0.5f).
                    icon(BitmapDescriptorFactory.fromBitmap(bitmap)).
                    draggable(false).
                    dodgeAnnotation(true).
                    zIndex(ZIndexUtil.getZIndex(9));
            result = map.addMarker(options);
        }

        return result;
    }

    private Marker createTextMarker(Map map) {
        Marker result = null;

        // A null or empty name yields no label marker, so only the dot is shown.
        if (TextUtils.isEmpty(name)) return result;

        String trueName = formatName(name);
        MarkerOptions options = new MarkerOptions();

        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.mfv_address_name_text, null);
        final StrokeTextView tv = (StrokeTextView) view.findViewById(R.id.tv_address_name);
        tv.setText(trueName);
        // Styling must be applied before toBitmap, because the marker shows the rendered bitmap,
        // not the live view.
        tv.getPaint().setFakeBoldText(true);

        Bitmap bitmap = toBitmap(view);
        if (bitmap == null) return result;

        // Anchor (0.0, 0.5) puts the left edge, vertically centred, on the position, so the label
        // starts at the dot and runs to the right.
        options.position(position).
                anchor(0.0f, 0.5f).
                icon(BitmapDescriptorFactory.fromBitmap(bitmap)).
                draggable(false).
                dodgeAnnotation(true).
                zIndex(ZIndexUtil.getZIndex(9));

        // For this vendor the marker also gets an explicit size: the larger of the bitmap's width
        // and height after px2dip conversion, e.g. 60 by 24 gives 60.
        if (MapVendor.NUTITEQ.equals(map.getMapVendor())) {
            float width = MapUtil.px2dip(map.getContext(), bitmap.getWidth());
            float height = MapUtil.px2dip(map.getContext(), bitmap.getHeight());
            options.size(height <= width ? width : height);
        }

        result = map.addMarker(options);
        return result;
    }

    /**
     * Caller guarantees a non-empty name. A name over 14 chars keeps its first six and last six
     * around "...\n...", so "ABCDEFGHIJKLMNOPQRST" becomes "ABCDEF...\n...OPQRST". A name under 8
     * chars is unchanged. At 11–14 chars the default break is after seven, and at 8–10 after six,
     * shifted around brackets. For example, "abcde(f)g" (9 chars, '(' at 5, ')' at 7) breaks at 8
     * into "abcde(f)" and "g", while the 8-char "abcde(f)" stays on one line.
     */
    private String formatName(String name) {
        String formatName;

        int len = name.length();
        if (len > 14) {
            formatName = new StringBuilder().append(name.substring(0, 6)).append("...\n...").append(name.substring(len - 6, len)).toString();
        } else if (len < 8) {
            formatName = name;
        } else if (len > 10) {
            // An opening bracket at index 6 moves the break before it, e.g. "abcdef(gh)ij" becomes
            // "abcdef\n(gh)ij". A closing bracket at index 7 moves the break after it, so the
            // bracket stays on the first line.
            if (isOpenBracket(name.charAt(6))) {
                formatName = insertNewline(name, 6);
            } else if (isCloseBracket(name.charAt(7))) {
                formatName = insertNewline(name, 8);
            } else {
                formatName = insertNewline(name, 7);
            }
        } else {
            if (isOpenBracket(name.charAt(5))) {
                if (isCloseBracket(name.charAt(7))) {
                    formatName = len == 8 ? name : insertNewline(name, 8);
                } else {
                    formatName = insertNewline(name, 7);
                }
            } else if (isCloseBracket(name.charAt(6))) {
                formatName = insertNewline(name, 7);
            } else {
                formatName = insertNewline(name, 6);
            }
        }

        return formatName;
    }

    /**
     * Both ASCII and full-width parentheses count, so names using either width break the same way.
     */
    private static final char[] OPEN_BRACKETS = new char[]{'(', '[', '（'};
    private static final char[] CLOSE_BRACKETS = new char[]{')', ']', '）'};

    private boolean isOpenBracket(char c) {
        return containsChar(OPEN_BRACKETS, c);
    }

    private boolean isCloseBracket(char c) {
        return containsChar(CLOSE_BRACKETS, c);
    }

    private boolean containsChar(char[] chars, char c) {
        boolean isContained = false;
        for (char cc : chars) {
            if (c == cc) {
                isContained = true;
                break;
            }
        }
        return isContained;
    }

    /**
     * index must lie in 0..src.length(); formatName only passes 6, 7 or 8, and only for names at
     * least that long.
     */
    private String insertNewline(String src, int index) {
        return new StringBuilder().append(src.substring(0, index)).append("\n").append(src.substring(index, src.length())).toString();
    }

    /**
     * Measuring with UNSPECIFIED lets the view take its natural content size, and layout at that
     * size must happen before the drawing cache is built. Any exception is printed and null
     * returned, so callers skip the marker.
     */
    private Bitmap toBitmap(View view) {
        Bitmap bitmap = null;
        try {
            view.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
            view.layout(0, 0, view.getMeasuredWidth(), view.getMeasuredHeight());
            view.buildDrawingCache();
            bitmap = view.getDrawingCache();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

}
