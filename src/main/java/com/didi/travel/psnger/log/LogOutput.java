package com.didi.travel.psnger.log;

import com.didi.travel.psnger.utils.JsonUtil;

/**
 * Log lines showing an object of the order flow with its fields.
 */
public class LogOutput {

    /**
     * "message: ClassName{json of the fields}", or "message: null".
     */
    public static String showOutputLog(Object object, String message) {
        if (object == null) {
            return message + ": null";
        }
        return message + ": " + object.getClass().getSimpleName() + JsonUtil.jsonFromObject(object);
    }
}
