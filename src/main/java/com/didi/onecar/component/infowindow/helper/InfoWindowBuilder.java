/*
 * Finds map elements by group id and builds styled info-window text from amount or style models.
 * getMarker and getCircle look only at the first element of a group and return it when it has the
 * requested type; they print lookup exceptions and return null. The build methods append segments
 * to a TextBuilder in a fixed order: label, then amount, then code, then description. Each segment
 * gets a size resource and a color resource. Callers turn the builder into a SpannableString with
 * TextBuilder.build.
 */
package com.didi.onecar.component.infowindow.helper;

import android.content.Context;
import android.text.TextUtils;

import com.didi.common.map.Map;
import com.didi.common.map.internal.IMapElement;
import com.didi.common.map.model.Circle;
import com.didi.common.map.model.Marker;
import com.didi.onecar.component.infowindow.model.AmountDetailModel;
import com.didi.onecar.component.infowindow.model.StyleModel;
import com.garmetro.guarana.R;

import java.util.List;

public class InfoWindowBuilder {
    /**
     * Returns null when the id is empty or the group has no Marker at index 0. An exception from
     * getElementGroup, including the NullPointerException from a null map, is printed and null is
     * returned.
     */
    public static Marker getMarker(String groupId, Map map) {
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }
        Marker marker = null;
        try {
            List<IMapElement> elements = map.getElementGroup(groupId);
            // Only index 0 is checked. If a group holds a Circle first and a Marker second,
            // getMarker returns null.
            if (elements != null && elements.size() > 0 && elements.get(0) instanceof Marker) {
                return (Marker) elements.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return marker;
    }

    /**
     * Works the same way as getMarker, but looks for a Circle as the group's first element.
     */
    public static Circle getCircle(String groupId, Map map) {
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }
        Circle circle = null;
        try {
            List<IMapElement> elements = map.getElementGroup(groupId);
            if (elements != null && elements.size() > 0 && elements.get(0) instanceof Circle) {
                circle = (Circle) elements.get(0);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return circle;
    }

    /**
     * Unlike getMarker and getCircle, this does not catch exceptions from the lookup, and it
     * returns the group list as the map gives it.
     */
    public static List<IMapElement> getElements(String groupId, Map map) {
        return TextUtils.isEmpty(groupId) ? null : map.getElementGroup(groupId);
    }
    /**
     * Appends to the caller's builder, or to a new one when textBuilder is null. A null model
     * returns the passed builder unchanged, which may be null. A zero amount leaves out both the
     * amount and the code, unlike buildWindow.
     */
    public static TextBuilder fillWindow(Context context, AmountDetailModel amountModel,
                                         TextBuilder textBuilder) {
        if (amountModel == null) {
            return textBuilder;
        } else {
            if (textBuilder == null) {
                textBuilder = new TextBuilder(context);
            }
            if (!TextUtils.isEmpty(amountModel.getLabel())) {
                textBuilder.append(amountModel.getLabel(), R.dimen.oc_map_window_text_size_small, R.color.oc_map_window_black);
            }
            if (amountModel.getAmount() != 0) {
                String amount;
                // Whole values print without a decimal part. For example, 12.0 minus floor 12.0 is
                // 0, so "12" is shown; 12.5 minus 12.0 is 0.5, so "12.5" is shown.
                if ((amountModel.getAmount() - Math.floor(amountModel.getAmount())) == 0) {
                    amount = String.valueOf((int) amountModel.getAmount());
                } else {
                    amount = String.valueOf(amountModel.getAmount());
                }
                textBuilder.append(amount, R.dimen.oc_map_window_text_size_middle, R.color.oc_map_window_orange);
                // The code is appended right after the number in the same orange color. A null or
                // empty code adds no text, because TextBuilder.build skips empty segments.
                textBuilder.append(amountModel.getCode(), R.dimen.oc_map_window_text_size_small, R.color.oc_map_window_orange);
            }
            if (!TextUtils.isEmpty(amountModel.getDescription())) {
                textBuilder.append(amountModel.getDescription(), R.dimen.oc_map_window_text_size_small, R.color.oc_map_window_black);
            }
            return textBuilder;
        }
    }

    /**
     * Always starts a fresh builder and returns null for a null model. With a zero amount and a
     * non-empty code, it still shows a literal "0" before the code. With a zero amount and an
     * empty code, it shows neither.
     */
    public static TextBuilder buildWindow(Context context, AmountDetailModel amountModel) {
        if (amountModel == null) {
            return null;
        } else {
            TextBuilder textBuilder = new TextBuilder(context);
            if (!TextUtils.isEmpty(amountModel.getLabel())) {
                textBuilder.append(amountModel.getLabel(), R.dimen.oc_map_window_text_size_small, R.color.oc_map_window_black);
            }
            if (amountModel.getAmount() != 0) {
                String amount;
                if ((amountModel.getAmount() - Math.floor(amountModel.getAmount())) == 0) {
                    amount = String.valueOf((int) amountModel.getAmount());
                } else {
                    amount = String.valueOf(amountModel.getAmount());
                }
                textBuilder.append(amount, R.dimen.oc_map_window_text_size_middle, R.color.oc_map_window_orange);
                textBuilder.append(amountModel.getCode(), R.dimen.oc_map_window_text_size_small, R.color.oc_map_window_orange);
            } else {
                // The "0" is added only together with a code, so a lone number never appears
                // without its code.
                if (!TextUtils.isEmpty(amountModel.getCode())) {
                    textBuilder.append("0", R.dimen.oc_map_window_text_size_middle, R.color.oc_map_window_orange);
                    textBuilder.append(amountModel.getCode(), R.dimen.oc_map_window_text_size_small, R.color.oc_map_window_orange);
                }
            }
            if (!TextUtils.isEmpty(amountModel.getDescription())) {
                textBuilder.append(amountModel.getDescription(), R.dimen.oc_map_window_text_size_small, R.color.oc_map_window_black);
            }
            return textBuilder;
        }
    }
    /**
     * Each Label's start and end, and the Metrics width and height, are used as size and color
     * resource ids. A value of 0 falls back to a default resource. The order is title, scale,
     * subtitle, caption.
     */
    public static TextBuilder buildStyledWindow(Context context, StyleModel styleModel) {
        if (styleModel == null) {
            return null;
        } else {
            TextBuilder textBuilder = new TextBuilder(context);
            if (styleModel.getTitleLabel() != null && !TextUtils.isEmpty(styleModel.getTitleLabel().text)) {
                StyleModel.Label label = styleModel.getTitleLabel();
                // For example, a title with start 0 and end 0 gets the small size and black. A
                // non-zero start is passed to getDimensionPixelSize as a dimension id.
                textBuilder.append(label.text, label.start != 0 ? label.start : R.dimen.oc_map_window_text_size_small,
                        label.end != 0 ? label.end : R.color.oc_map_window_black);
            }
            // The scale plays the role of the amount. It is skipped when the metrics are null or
            // the scale is exactly 0.
            if (styleModel.getSizeMetrics() != null && styleModel.getSizeMetrics().scale != 0) {
                StyleModel.Metrics metrics = styleModel.getSizeMetrics();
                String amount;
                if ((metrics.scale - Math.floor(metrics.scale)) == 0) {
                    amount = String.valueOf((int) metrics.scale);
                } else {
                    amount = String.valueOf(metrics.scale);
                }
                textBuilder.append(amount,
                        metrics.width != 0 ? metrics.width : R.dimen.oc_map_window_text_size_middle,
                        metrics.height != 0 ? metrics.height : R.color.oc_map_window_orange);
                // After a scale, the subtitle defaults to orange, so it reads as the unit of the
                // number.
                if (styleModel.getSubtitleLabel() != null && !TextUtils.isEmpty(styleModel.getSubtitleLabel().text)) {
                    StyleModel.Label label = styleModel.getSubtitleLabel();
                    textBuilder.append(label.text,
                            label.start != 0 ? label.start : R.dimen.oc_map_window_text_size_small,
                            label.end != 0 ? label.end : R.color.oc_map_window_orange);
                }
            } else {
                // Without a scale, "0" is shown only when a subtitle exists. This "0" always uses
                // the default middle size and orange and ignores the metrics.
                if (styleModel.getSubtitleLabel() != null && !TextUtils.isEmpty(styleModel.getSubtitleLabel().text)) {
                    textBuilder.append("0", R.dimen.oc_map_window_text_size_middle, R.color.oc_map_window_orange);

                    StyleModel.Label label = styleModel.getSubtitleLabel();
                    textBuilder.append(label.text,
                            label.start != 0 ? label.start : R.dimen.oc_map_window_text_size_small,
                            label.end != 0 ? label.end : R.color.oc_map_window_orange);
                }
            }
            // The caption defaults to small black, the same as the title.
            if (styleModel.getCaptionLabel() != null && !TextUtils.isEmpty(styleModel.getCaptionLabel().text)) {
                StyleModel.Label label = styleModel.getCaptionLabel();
                textBuilder.append(label.text, label.start != 0 ? label.start : R.dimen.oc_map_window_text_size_small,
                        label.end != 0 ? label.end : R.color.oc_map_window_black);
            }
            return textBuilder;
        }
    }

    /**
     * Matches buildWindow except that the label and description use the gray color resource. The
     * number and code stay orange.
     */
    public static TextBuilder buildGrayWindow(Context context, AmountDetailModel amountModel) {
        if (amountModel == null) {
            return null;
        } else {
            TextBuilder textBuilder = new TextBuilder(context);
            if (!TextUtils.isEmpty(amountModel.getLabel())) {
                textBuilder.append(amountModel.getLabel(), R.dimen.oc_map_window_text_size_small, R.color.oc_color_999999);
            }
            if (amountModel.getAmount() != 0) {
                String amount;
                if ((amountModel.getAmount() - Math.floor(amountModel.getAmount())) == 0) {
                    amount = String.valueOf((int) amountModel.getAmount());
                } else {
                    amount = String.valueOf(amountModel.getAmount());
                }
                textBuilder.append(amount, R.dimen.oc_map_window_text_size_middle, R.color.oc_map_window_orange);
                textBuilder.append(amountModel.getCode(), R.dimen.oc_map_window_text_size_small, R.color.oc_map_window_orange);
            } else {
                if (!TextUtils.isEmpty(amountModel.getCode())) {
                    textBuilder.append("0", R.dimen.oc_map_window_text_size_middle, R.color.oc_map_window_orange);
                    textBuilder.append(amountModel.getCode(), R.dimen.oc_map_window_text_size_small, R.color.oc_map_window_orange);
                }
            }
            if (!TextUtils.isEmpty(amountModel.getDescription())) {
                textBuilder.append(amountModel.getDescription(), R.dimen.oc_map_window_text_size_small, R.color.oc_color_999999);
            }
            return textBuilder;
        }
    }
}
