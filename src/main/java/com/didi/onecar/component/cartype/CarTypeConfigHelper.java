/*
 * Resolves the current car type for a business and holds a static accessibility config read from
 * an Apollo toggle. getCarTypeName reads the value from FormStore's extras and, if it is absent,
 * writes the default sub-menu id back so later readers see the same value. loadConfig must run
 * before isAccessible or getSid return anything but false and 0. isAccessible checks the car type
 * of FormStore's current bizCode against the loaded list.
 */
package com.didi.onecar.component.cartype;

import com.didi.onecar.data.home.FormStore;
import com.didi.onecar.util.BusinessHelper;
import com.didi.sdk.util.TextUtil;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.apollo.sdk.IToggle;

import java.util.ArrayList;
import java.util.List;

public class CarTypeConfigHelper {

    /**
     * Stays null until loadConfig runs, and is reset to null when the toggle is off or fetching
     * throws.
     */
    private static ToggleConfig config;

    public static void loadConfig() {
        config = fetchConfig();
    }

    public static String getCarTypeName(int bizCode) {
        String carType = FormStore.getInstance().getExtraValue(BusinessHelper.getBusinessKey(bizCode));
        if (TextUtil.isEmpty(carType)) {
            // For example, a default sub-menu id of 7 is stored and returned as "7".
            carType = BusinessHelper.getDefaultSubMenuNumId(bizCode) + "";
            FormStore.getInstance().putExtraValue(BusinessHelper.getBusinessKey(bizCode), carType);
        }

        return carType;
    }

    public static boolean isAccessible(String carType) {
        if (config != null) {
            FormStore store = FormStore.getInstance();
            // This uses FormStore's current bizCode; list entries are compared as exact strings.
            if (config.carTypes.contains(getCarTypeName(store.bizCode))) {
                return true;
            }
        }

        return false;
    }

    public static int getSid() {
        return config != null ? config.sid : 0;
    }

    private static ToggleConfig fetchConfig() {
        try {
            IToggle toggle = Apollo.getToggle("guarana_accessible_car");
            if(toggle != null && toggle.allow()) {
                ToggleConfig toggleConfig = new ToggleConfig();
                // 获取对应的实验
                IExperiment experiment = toggle.getExperiment();
                String carTypeString = experiment.getParam("car_type", "");
                // Falls back to 1004 when the experiment has no sid parameter.
                toggleConfig.sid = experiment.getParam("sid", 1004).intValue();
                if (!TextUtil.isEmpty(carTypeString)) {

                    // Strings of two characters or fewer leave the list empty.
                    if (carTypeString != null && carTypeString.length() > 2) {
                        // 去掉首尾的括号字符
                        carTypeString = carTypeString.substring(1, carTypeString.length() - 1);
                        if (!TextUtil.isEmpty(carTypeString)) {
                            String[] carTypes = carTypeString.split(",");
                            if (carTypes != null && carTypes.length > 0) {

                                for (String carType : carTypes) {
                                    toggleConfig.carTypes.add(carType);
                                }

                            }
                        }
                    }

                }

                // Returned even with an empty list, so config can be non-null while no car type is
                // accessible.
                return toggleConfig;
            }
        } catch (Exception e) {
            // ignore
        }

        // Reached when the toggle is missing or disallowed, or when any step above throws.
        return null;
    }

    static class ToggleConfig {
        List<String> carTypes = new ArrayList<>();
        int sid;

        ToggleConfig() {
        }

    }
}
