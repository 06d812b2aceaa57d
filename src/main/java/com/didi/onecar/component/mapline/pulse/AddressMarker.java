/*
 * Draws an address label on the map as a marker image. The layout is inflated, then turned into a
 * bitmap by viewToBitmap, then added to the map under the tag given at construction. show adds the
 * highlight variant, which carries the full text and is anchored at its left-middle so the label
 * runs rightward from the position. remove deletes whatever the map has grouped under that tag.
 * Context, tag, position and text are set once in the constructor and shared by every marker
 * builder. Empty text or a null bitmap means no marker is added.
 */
package com.didi.onecar.component.mapline.pulse;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.didi.common.map.Map;
import com.didi.common.map.model.BitmapDescriptorFactory;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.MarkerOptions;
import com.didi.hotpatch.Hack;
import com.didi.sdk.map.ZIndexUtil;
import com.didi.sdk.view.StrokeTextView;
import com.garmetro.guarana.R;

public class AddressMarker {
    private static final char[] digitChars = new char[]{};
    private static final char[] letterChars = new char[]{};
    private Context context;
    private String tag;
    private LatLng position;
    private String text;

    public AddressMarker(Context context, String tag, LatLng position, String text) {
        this.context = context;
        this.tag = tag;
        this.position = position;
        this.text = text;
        if(Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public void show(Map map) {
        this.addHighlightMarker(this.tag, map);
    }

    /**
     * Removes by tag rather than by marker reference, so every element added under the same tag is
     * removed with it.
     */
    public void remove(Map map) {
        map.removeElementGroupByTag(this.tag);
    }

    private void addDotMarker(String tag, Map map) {
        MarkerOptions options = new MarkerOptions();
        View view = LayoutInflater.from(this.context).inflate(R.layout.oc_map_address_name_dot, null);
        Bitmap icon = this.viewToBitmap(view);
        if(icon != null) {
            // Anchor (0.5, 0.5) centres the dot image on the position, at z-index level 5.
            options.position(this.position).anchor(0.5F, 0.5F).icon(BitmapDescriptorFactory.fromBitmap(icon)).draggable(false).dodgeAnnotation(true).zIndex(ZIndexUtil.getZIndex(5));
            map.addMarker(tag, options);
        }

    }

    private void addNameMarker(String tag, Map map) {
        if(!TextUtils.isEmpty(this.text)) {
            String shortName = this.abbreviate(this.text);
            MarkerOptions options = new MarkerOptions();
            View view = LayoutInflater.from(this.context).inflate(R.layout.oc_map_address_name_text, null);
            StrokeTextView textView = (StrokeTextView)view.findViewById(R.id.tv_address_name);
            textView.setText(shortName);
            textView.getPaint().setFakeBoldText(true);
            Bitmap icon = this.viewToBitmap(view);
            if(icon != null) {
                // Anchor (0, 0.5) pins the left edge's midpoint to the position, so the text
                // extends to the right of the point.
                options.position(this.position).anchor(0.0F, 0.5F).icon(BitmapDescriptorFactory.fromBitmap(icon)).draggable(false).dodgeAnnotation(true).zIndex(ZIndexUtil.getZIndex(5));
                map.addMarker(tag, options);
            }
        }

    }

    private void addHighlightMarker(String tag, Map map) {
        if(!TextUtils.isEmpty(this.text)) {
            MarkerOptions options = new MarkerOptions();
            View view = LayoutInflater.from(this.context).inflate(R.layout.gua_map_address_name_text, null);
            StrokeTextView textView = (StrokeTextView)view.findViewById(R.id.tv_address_name);
            textView.setText(this.text);
            textView.getPaint().setFakeBoldText(true);
            Bitmap icon = this.viewToBitmap(view);
            if(icon != null) {
                // Passes z-index level 8, where the dot and name builders pass 5.
                options.position(this.position).anchor(0.0F, 0.5F).icon(BitmapDescriptorFactory.fromBitmap(icon)).draggable(false).dodgeAnnotation(true).zIndex(ZIndexUtil.getZIndex(8));
                map.addMarker(tag, options);
            }
        }

    }

    // Splits a long name over two lines, eliding the middle when it is too long.
    private String abbreviate(String text) {
        String str = text;
        int length = text.length();
        // Above 14 characters only the first six and last six are kept, e.g. "ABCDEFGHIJKLMNOP"
        // (16) becomes "ABCDEF...\n...KLMNOP".
        if(length > 14) {
            String head = text.substring(0, 6);
            String tail = text.substring(length - 6, length);
            str = head + "...\n" + "..." + tail;
        } else if(length >= 8) {
            if(length > 10) {
                if(this.isDigitChar(text.charAt(6))) {
                    str = this.insertBreak(text, 6);
                } else if(this.isLetterChar(text.charAt(7))) {
                    str = this.insertBreak(text, 8);
                } else {
                    str = this.insertBreak(text, 7);
                }
            } else if(this.isDigitChar(text.charAt(5))) {
                if(this.isLetterChar(text.charAt(7))) {
                    // For a length of 8, breaking at index 8 would leave an empty second line, so
                    // the text stays on one line.
                    if(length != 8) {
                        str = this.insertBreak(text, 8);
                    }
                } else {
                    str = this.insertBreak(text, 7);
                }
            } else if(this.isLetterChar(text.charAt(6))) {
                str = this.insertBreak(text, 7);
            } else {
                str = this.insertBreak(text, 6);
            }
        }

        return str;
    }

    private boolean isDigitChar(char c) {
        return this.containsChar(digitChars, c);
    }

    private boolean isLetterChar(char c) {
        return this.containsChar(letterChars, c);
    }

    /**
     * Linear scan that stops at the first match; an empty array yields false.
     */
    private boolean containsChar(char[] chars, char c) {
        boolean find = false;

        for(char candidate : chars) {
            if(c == candidate) {
                find = true;
                break;
            }
        }

        return find;
    }

    /**
     * index must lie in 0..length, e.g. insertBreak("abcdefgh", 6) gives "abcdef\ngh".
     */
    private String insertBreak(String str, int index) {
        StringBuilder builder = new StringBuilder();
        builder.append(str.substring(0, index)).append("\n").append(str.substring(index, str.length()));
        return builder.toString();
    }

    /**
     * UNSPECIFIED specs let the view take its natural size. layout then gives it bounds so the
     * drawing cache can be built at that size. Any exception is printed and yields null, which
     * callers treat as "add no marker".
     */
    private Bitmap viewToBitmap(View view) {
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
