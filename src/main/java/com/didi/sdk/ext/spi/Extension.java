/*
 * Plugin contract for ExtensionManager: each implementation names itself, starts with a Context
 * and stops on unload.
 */
package com.didi.sdk.ext.spi;

import android.content.Context;
import android.support.annotation.Keep;

/**
 * 外部扩展
 */
@Deprecated
@Keep
public interface Extension {

    String getName();

    void onLoad(Context context);

    void onUnload();

}
