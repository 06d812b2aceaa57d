package com.didi.sdk.store.util;

/**
 * The store's name for com.didi.sdk.util.SpiUtil: makeInstance(loader, className, baseType).
 */
public class SpiUtil extends com.didi.sdk.util.SpiUtil {
}
