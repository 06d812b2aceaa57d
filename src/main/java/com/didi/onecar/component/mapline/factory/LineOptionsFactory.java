/*
 * Builds LineOptions presets for route lines: solid, themed solid, dotted and themed dotted. Each
 * adds the given vertices and the same level-8 z-index from ZIndexUtil. The presets differ in type
 * code, color, width and, for the themed dotted one, end type and spacing. Callers such as
 * MapLinePresenter2 override fields afterward.
 */
package com.didi.onecar.component.mapline.factory;

import android.content.Context;

import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.LineOptions;
import com.didi.hotpatch.Hack;
import com.didi.onecar.util.DisplayUtil;
import com.didi.sdk.map.ZIndexUtil;
import com.garmetro.guarana.R;

import java.util.List;

/**
 * 创建LineOptions
 */
public class LineOptionsFactory {

    public LineOptionsFactory() {
        // 永不执行的热补丁引用
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    //普通实线
    public static final LineOptions solidLineOptions(List<LatLng> vertex) {
        LineOptions mapLineOptions = new LineOptions();
        // Type code 0 is used by the solid presets and 2 by the dotted ones. Callers like
        // drawSolidLine and drawPointsWithStyle replace color 0.
        mapLineOptions.type(0);
        mapLineOptions.color(0);
        mapLineOptions.add(vertex);
        mapLineOptions.width(18.0);
        mapLineOptions.zIndex(ZIndexUtil.getZIndex(8));
        return mapLineOptions;
    }

    //新线路样式
    public static final LineOptions themedLineOptions(Context context, List<LatLng> vertex) {
        LineOptions mapLineOptions = new LineOptions();
        mapLineOptions.type(0);
        // Color and width come from resources on each call, so context must be non-null.
        mapLineOptions.color(context.getResources().getColor(R.color.pacific_route));
        mapLineOptions.width(context.getResources().getInteger(R.integer.pacific_route_width));
        mapLineOptions.add(vertex);
        mapLineOptions.zIndex(ZIndexUtil.getZIndex(8));
        return mapLineOptions;
    }

    //普通虚线
    public static final LineOptions dottedLineOptions(List<LatLng> vertex) {
        LineOptions mapLineOptions = new LineOptions();
        // No color is set here, so callers supply one.
        mapLineOptions.type(2);
        mapLineOptions.add(vertex);
        mapLineOptions.width(9.0);
        mapLineOptions.zIndex(ZIndexUtil.getZIndex(8));
        return mapLineOptions;
    }

    //新虚线样式
    public static final LineOptions themedDottedLineOptions(Context context, List<LatLng> vertex) {
        LineOptions mapLineOptions = new LineOptions();
        mapLineOptions.type(2);
        mapLineOptions.add(vertex);
        mapLineOptions.zIndex(ZIndexUtil.getZIndex(8));
        mapLineOptions.lineEndType(1);
        mapLineOptions.color(context.getResources().getColor(R.color.gua_color_262B2E));
        // dip2px converts 4 dp and 5 dp to pixels, so width and gap scale with screen density,
        // unlike the fixed 18 and 9 of the other presets.
        mapLineOptions.width(DisplayUtil.dip2px(context, 4.0f));
        mapLineOptions.spacing(DisplayUtil.dip2px(context, 5.0f));
        return mapLineOptions;
    }

}
