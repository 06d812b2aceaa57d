/*
 * Sends debug, info, warn and error messages through one logger named after the class-level tag,
 * with the caller's tag in square brackets before each message.
 */
package com.didi.remotereslibrary.utils;

import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;

public class DLog {
    /**
     * The tag parameter of each method shadows this field, so it only appears inside the message
     * and never picks the logger.
     */
    private static final String tag = "remoteresource";
    private static final Logger logger = LoggerFactory.getLogger(tag);

    /**
     * debug
     *
     * @param tag
     * @param msg
     */
    public static void d(String tag, String msg) {
        logger.debug("[%s]---> %s", tag, msg);
    }

    public static void i(String tag, String msg) {
        logger.info("[%s]---> %s", tag, msg);
    }

    public static void w(String tag, String msg) {
        logger.warn("[%s]---> %s", tag, msg);
    }

    /**
     * 封装
     *
     * @param tag
     * @param msg
     * @param level
     */
    public static void e(String tag, String msg, int level) {
        logger.error("[%s]---> %s", tag, msg);
    }
}
