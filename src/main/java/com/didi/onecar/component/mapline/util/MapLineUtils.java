/*
 * Static helpers for the map line. They turn padding into a centre offset, format durations as
 * clock text, build styled amount text for info windows and do coordinate arithmetic. The three
 * info-window builders follow one pattern: an optional label, then the amount plus its code in
 * orange, then an optional description. Each piece is appended with its own size and colour
 * resource. No state is kept between calls.
 */
package com.didi.onecar.component.mapline.util;

import android.content.Context;
import android.text.TextUtils;

import com.didi.common.map.model.LatLng;
import com.didi.hotpatch.Hack;
import com.didi.onecar.component.infowindow.model.AmountDetailModel;
import com.didi.onecar.component.lockscreen.camera.CameraOptions;
import com.didi.onecar.util.StyledTextBuilder;
import com.didi.sdk.address.address.entity.Address;
import com.garmetro.guarana.R;

public class MapLineUtils {
    public MapLineUtils() {
        if(Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * Each offset is half the difference of opposite paddings. Example: top 100, bottom 20, left
     * 30, right 50 gives [-10, 40]. Integer division truncates toward zero, so left 3 with right 0
     * gives 1.
     */
    public static int[] centerOffset(int paddingTop, int paddingLeft, int paddingRight, int paddingBottom) {
        int[] offset = new int[2];
        offset[0] = (paddingLeft - paddingRight) / 2;
        offset[1] = (paddingTop - paddingBottom) / 2;
        return offset;
    }

    /**
     * Takes seconds. Example: 3725 gives "01:02:05", and 125 gives "02:05" with the hours part
     * omitted below one hour. Hours above 99 print in full, e.g. 360000 gives "100:00:00".
     */
    public static String formatDuration(long duration) {
        StringBuilder result = new StringBuilder();
        if(duration >= 3600L) {
            if(duration / 3600L <= 9L) {
                result.append("0");
            }

            result.append(duration / 3600L);
            result.append(":");
            duration %= 3600L;
        }

        if(duration / 60L <= 9L) {
            result.append("0");
        }

        result.append(duration / 60L);
        result.append(":");
        long seconds = duration % 60L;
        if(seconds <= 9L) {
            result.append("0");
        }

        result.append(seconds);
        return result.toString();
    }

    /**
     * Appends to the given builder, or to a new one if null. A null model returns the argument
     * unchanged, which may be null. A zero amount omits both the amount and its code.
     */
    public static StyledTextBuilder buildInfoWindowWithView(Context context, AmountDetailModel amountDetailModel, StyledTextBuilder builder) {
        if(amountDetailModel != null) {
            if(builder == null) {
                builder = new StyledTextBuilder(context);
            }

            if(!TextUtils.isEmpty(amountDetailModel.getLabel())) {
                builder.appendStyled(amountDetailModel.getLabel(), R.dimen.oc_map_window_text_size_small, R.color.oc_map_window_black);
            }

            String amount;
            if(amountDetailModel.getAmount() != 0.0D) {
                // Whole amounts print without a fraction: 12.0 gives "12", 12.5 gives "12.5".
                if(amountDetailModel.getAmount() - Math.floor(amountDetailModel.getAmount()) == 0.0D) {
                    amount = String.valueOf((int)amountDetailModel.getAmount());
                } else {
                    amount = String.valueOf(amountDetailModel.getAmount());
                }

                builder.appendStyled(amount, R.dimen.oc_map_window_text_size_middle, R.color.oc_map_window_orange);
                builder.appendStyled(amountDetailModel.getCode(), R.dimen.oc_map_window_text_size_small, R.color.oc_map_window_orange);
            }

            if(!TextUtils.isEmpty(amountDetailModel.getDescription())) {
                builder.appendStyled(amountDetailModel.getDescription(), R.dimen.oc_map_window_text_size_small, R.color.oc_map_window_black);
            }
        }

        return builder;
    }

    /**
     * Always creates its own builder and returns null for a null model. Unlike
     * buildInfoWindowWithView, a zero amount with a non-empty code still shows "0" followed by the
     * code.
     */
    public static StyledTextBuilder buildInfoWindow(Context context, AmountDetailModel amountDetailModel) {
        StyledTextBuilder builder = null;
        if(amountDetailModel != null) {
            builder = new StyledTextBuilder(context);
            if(!TextUtils.isEmpty(amountDetailModel.getLabel())) {
                builder.appendStyled(amountDetailModel.getLabel(), R.dimen.oc_map_window_text_size_small, R.color.oc_map_window_black);
            }

            String amount;
            if(amountDetailModel.getAmount() != 0.0D) {
                if(amountDetailModel.getAmount() - Math.floor(amountDetailModel.getAmount()) == 0.0D) {
                    amount = String.valueOf((int)amountDetailModel.getAmount());
                } else {
                    amount = String.valueOf(amountDetailModel.getAmount());
                }

                builder.appendStyled(amount, R.dimen.oc_map_window_text_size_middle, R.color.oc_map_window_orange);
                builder.appendStyled(amountDetailModel.getCode(), R.dimen.oc_map_window_text_size_small, R.color.oc_map_window_orange);
            } else if(!TextUtils.isEmpty(amountDetailModel.getCode())) {
                builder.appendStyled("0", R.dimen.oc_map_window_text_size_middle, R.color.oc_map_window_orange);
                builder.appendStyled(amountDetailModel.getCode(), R.dimen.oc_map_window_text_size_small, R.color.oc_map_window_orange);
            }

            if(!TextUtils.isEmpty(amountDetailModel.getDescription())) {
                builder.appendStyled(amountDetailModel.getDescription(), R.dimen.oc_map_window_text_size_small, R.color.oc_map_window_black);
            }
        }

        return builder;
    }

    /**
     * Same layout and zero-amount rule as buildInfoWindow. Label and description use the grey
     * colour resource, while the amount and code stay orange.
     */
    public static StyledTextBuilder buildGrayInfoWindow(Context context, AmountDetailModel amountDetailModel) {
        StyledTextBuilder builder = null;
        if(amountDetailModel != null) {
            builder = new StyledTextBuilder(context);
            if(!TextUtils.isEmpty(amountDetailModel.getLabel())) {
                builder.appendStyled(amountDetailModel.getLabel(), R.dimen.oc_map_window_text_size_small, R.color.oc_color_999999);
            }

            String amount;
            if(amountDetailModel.getAmount() != 0.0D) {
                if(amountDetailModel.getAmount() - Math.floor(amountDetailModel.getAmount()) == 0.0D) {
                    amount = String.valueOf((int)amountDetailModel.getAmount());
                } else {
                    amount = String.valueOf(amountDetailModel.getAmount());
                }

                builder.appendStyled(amount, R.dimen.oc_map_window_text_size_middle, R.color.oc_map_window_orange);
                builder.appendStyled(amountDetailModel.getCode(), R.dimen.oc_map_window_text_size_small, R.color.oc_map_window_orange);
            } else if(!TextUtils.isEmpty(amountDetailModel.getCode())) {
                builder.appendStyled("0", R.dimen.oc_map_window_text_size_middle, R.color.oc_map_window_orange);
                builder.appendStyled(amountDetailModel.getCode(), R.dimen.oc_map_window_text_size_small, R.color.oc_map_window_orange);
            }

            if(!TextUtils.isEmpty(amountDetailModel.getDescription())) {
                builder.appendStyled(amountDetailModel.getDescription(), R.dimen.oc_map_window_text_size_small, R.color.oc_color_999999);
            }
        }

        return builder;
    }

    public static boolean hasAddress(Address address) {
        return address != null;
    }

    /**
     * True only for a non-null padding with at least one non-zero side; all-zero padding counts as
     * none.
     */
    public static boolean hasLocation(CameraOptions.Padding2 padding) {
        return padding != null && (padding.top != 0 || padding.bottom != 0 || padding.left != 0 || padding.right != 0);
    }

    /**
     * Needs at least one value: an empty call throws ArrayIndexOutOfBoundsException at values[0].
     * Comparisons with NaN are false, so NaN is returned only when it comes first.
     */
    public static double max(double... values) {
        double result = values[0];

        for(double value : values) {
            if(value > result) {
                result = value;
            }
        }

        return result;
    }

    /**
     * Same input rules as max: at least one value, and NaN wins only in first place.
     */
    public static double min(double... values) {
        double result = values[0];

        for(double value : values) {
            if(value < result) {
                result = value;
            }
        }

        return result;
    }

    // Reflects position1 through position2.
    public static final LatLng mirrorPoint(LatLng position1, LatLng position2) {
        // Computed as 2 * position2 - position1 on each coordinate, with no wrapping of the
        // result. Example: (1, 1) through (2, 3) gives (3, 5).
        return new LatLng(position2.latitude * 2.0D - position1.latitude, position2.longitude * 2.0D - position1.longitude);
    }
}
