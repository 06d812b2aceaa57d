/*
 * Reads the Apollo toggle named by APOLLO_TOGGLE_NAME and turns its experiment params into a group
 * id string.
 */
package com.didi.sdk.utils;

import com.didi.hotpatch.Hack;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;

public class GuaranaApolloUtils {

    private static final String APOLLO_TOGGLE_NAME = "guarana_ab_IAP_guide";

    public GuaranaApolloUtils() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    //获取实验分组
    public static String getApolloPayMethodGuidAbtest() {
        IToggle toggle = Apollo.getToggle(APOLLO_TOGGLE_NAME);
        boolean g1 = false, g2 = false, control = false;
        // If the toggle is not allowed, all flags stay false and the result is "0"; a param counts
        // only when it equals 1 and defaults to 0.
        if (toggle.allow()) {
            g1 = toggle.getExperiment().getParam("group_1", Integer.valueOf(0)).intValue() == 1;
            g2 = toggle.getExperiment().getParam("group_2", Integer.valueOf(0)).intValue() == 1;
            control = toggle.getExperiment().getParam("control_group", Integer.valueOf(0)).intValue() == 1;
        }
        String abTestId = "0";

        // Control takes precedence over group_1, and group_1 over group_2, so group_1=1 and
        // group_2=1 together give "3".
        if (control) {
            abTestId = "1";
        } else if (g1) {
            abTestId = "3";
        } else if (g2) {
            abTestId = "2";
        }

        return abTestId;
    }
}
