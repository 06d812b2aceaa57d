package com.didi.onecar.devmode;

/**
 * The developer settings' environment (release, test or custom servers) and helpers: the app's
 * DevModeUtil, under the business's package.
 */
public class DevModeUtil extends com.didi.sdk.developermode.DevModeUtil {
}
