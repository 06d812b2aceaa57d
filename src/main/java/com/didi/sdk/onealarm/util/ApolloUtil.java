/*
 * Reads one integer parameter of a named experiment toggle. It returns defaultValue when the
 * toggle is missing, when it is not allowed, or when any call throws.
 */
package com.didi.sdk.onealarm.util;

import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;

/**
 * ApolloUtil
 */
public class ApolloUtil {

    public static int getApolloExperimentValue(String toggleName, String param, int defaultValue) {
        int value = defaultValue;
        try {
            IToggle myToggle = Apollo.getToggle(toggleName);
            if(null != myToggle) {
                if(myToggle.allow()) {
                    // getParam falls back to defaultValue, and the result is a number unboxed with
                    // intValue.
                    value = myToggle.getExperiment().getParam(param, defaultValue).intValue();
                }
            }
        } catch (Exception e) {

        }
        return value;
    }
}
