/*
 * Decides whether the device counts as low-end, using thresholds and lists delivered by a remote
 * toggle. When the toggle is off, the answer is always false. When it is on, any single matching
 * rule among OS level, screen size, CPU ABI and model makes the answer true.
 */
package com.garmetro.guarana.utils;

import android.content.Context;
import android.os.Build;

import com.didi.onecar.util.StringUtils;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.publicservice.general.DeviceUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class LowDeviceUtils {

    private static final String LOW_DEVICE_TOGGLE = "low_device_params";
    private static final String OS_VERSION_PARAM = "os_version";
    private static final String RESOLUTION_HEIGHT_PARAM = "resolution_hight";
    private static final String RESOLUTION_WIDTH_PARAM = "resolution_width";
    private static final String LOW_ABI_PARAM = "low_abi";
    private static final String MODEL_PARAM = "model";

    /**
     * 根据对应sdk版本，cpu架构，屏幕分辨率等信息判断是否属于低端机
     *
     * @param context Context
     * @return boolean
     */
    public static boolean isLowDevice(Context context) {
        IToggle toggle = Apollo.getToggle(LOW_DEVICE_TOGGLE);

        boolean isOpen = toggle.allow();

        if (isOpen) {
            // Missing numeric params default to 0, which can never exceed a real SDK level or
            // resolution, so an absent param disables its rule.
            final int osParam = toggle.getExperiment().getParam(OS_VERSION_PARAM, 0);
            final int heightParam = toggle.getExperiment().getParam(RESOLUTION_HEIGHT_PARAM, 0);
            final int widthParam = toggle.getExperiment().getParam(RESOLUTION_WIDTH_PARAM, 0);
            List<String> abiParam = parseParamList(toggle.getExperiment().getParam(LOW_ABI_PARAM, ""));
            List<String> modelParam = parseParamList(toggle.getExperiment().getParam(MODEL_PARAM, ""));

            // Example: os_version 21 on a device with SDK_INT 19 counts as low-end. On SDK_INT 21
            // it does not, because the comparison is strict.
            if (osParam > Build.VERSION.SDK_INT) {
                return true;
            }
            // Both dimensions must fall below their thresholds, so a screen that is narrow but
            // tall is not matched by this rule.
            if (heightParam > DeviceUtils.getResolutionHight(context) && widthParam > DeviceUtils
                    .getResolutionWidth(context)) {
                return true;
            }
            // Matching is exact and case-sensitive against the primary ABI string.
            if (abiParam.contains(Build.CPU_ABI)) {
                return true;
            }

            if (modelParam.contains(DeviceUtils.getPhoneModel())) {
                return true;
            }

        }

        return false;
    }

    /**
     * Splits on commas with no trimming, so "armeabi, x86" yields " x86", which would not match
     * "x86". Empty input gives an empty list, and text without a comma becomes a one-item list.
     */
    private static List<String> parseParamList(String param) {
        List<String> result = new ArrayList<>();
        if (!StringUtils.isEmpty(param)) {
            if (param.contains(",")) {
                String[] oss = param.split(",");
                result.addAll(Arrays.asList(oss));
            } else {
                result.add(param);
            }
        }
        return result;
    }

}
