package com.didi.sdk.map.mappoiselect.util;

/**
 * The z order of the map layers, as com.didi.sdk.map.ZIndexUtil gives it.
 */
public class ZIndexUtil extends com.didi.sdk.map.ZIndexUtil {
}
