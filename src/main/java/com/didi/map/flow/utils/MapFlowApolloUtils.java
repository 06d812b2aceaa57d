/*
 * Reads four Apollo toggles that set start-point validity limits and walking guideline behaviour.
 * Each numeric getter returns a built-in default when its toggle is not allowed. Every getter
 * queries Apollo on each call, and the class keeps no state of its own.
 */
package com.didi.map.flow.utils;

import com.didi.hotpatch.Hack;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;

/**
 * Feature: maps apollo 开关相关
 */

public class MapFlowApolloUtils {

    // 起点有效时间，默认5分钟，单位ms
    private static final String START_POINT_TIME_LIMIT_TOGGLE = "android_startpoint_effective_time_limit";
    private static final String EFFECTIVE_TIME_PARAM = "effective_time";
    /**
     * 5 * 60 * 1000 = 300000 ms, which is five minutes.
     */
    private static final int DEFAULT_EFFECTIVE_TIME = 5 * 60 * 1000;

    // 起点有效距离，默认30m
    private static final String START_POINT_DISTANCE_TOGGLE = "android_startpoint_effective_distance";
    private static final String EFFECTIVE_DISTANCE_PARAM = "effective_distance";
    private static final int DEFAULT_EFFECTIVE_DISTANCE = 30;

    // 步行引导线距离限制，默认1000m
    private static final String WALK_GUIDELINE_DISTANCE_TOGGLE = "android_walking_guideline_distance_limit";
    private static final String DISTANCE_LIMIT_PARAM = "distance_limit";
    private static final int DEFAULT_WALK_GUIDELINE_DISTANCE = 1000;

    // 步行线绘制开关
    private static final String WALK_NAVI_ROUTE_DISABLE_TOGGLE = "walk_navi_route_disable";

    public MapFlowApolloUtils() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static int getStartPointEffectiveTimeLimit() {
        IToggle toggle = Apollo.getToggle(START_POINT_TIME_LIMIT_TOGGLE);
        if (toggle.allow()) {
            // When the toggle is allowed, the experiment's effective_time param is read, with the
            // same default as the disallowed branch.
            return toggle.getExperiment().getParam(EFFECTIVE_TIME_PARAM, DEFAULT_EFFECTIVE_TIME);
        }


        return DEFAULT_EFFECTIVE_TIME;
    }

    public static int getStartPointEffectiveDistanceLimit() {
        IToggle railDistanceToggle = Apollo.getToggle(START_POINT_DISTANCE_TOGGLE);

        if (railDistanceToggle.allow()) {
            // The allowed branch reads effective_distance, with the same 30 default as the
            // fallback below.
            return railDistanceToggle.getExperiment().getParam(EFFECTIVE_DISTANCE_PARAM, DEFAULT_EFFECTIVE_DISTANCE);
        }

        return DEFAULT_EFFECTIVE_DISTANCE;
    }

    public static int getWalkGuidelineDistanceLimit() {
        IToggle distanceToggle = Apollo.getToggle(WALK_GUIDELINE_DISTANCE_TOGGLE);
        if (distanceToggle.allow()) {
            // The allowed branch reads distance_limit, with the same 1000 default as the fallback
            // below.
            return distanceToggle.getExperiment().getParam(DISTANCE_LIMIT_PARAM, DEFAULT_WALK_GUIDELINE_DISTANCE);
        }

        return DEFAULT_WALK_GUIDELINE_DISTANCE;
    }


    public static boolean getWalkGuidelineDisable() {
        IToggle toggle = Apollo.getToggle(WALK_NAVI_ROUTE_DISABLE_TOGGLE);
        // No experiment param is read here; the toggle's allow state alone is the result.
        return toggle.allow();

    }

}
