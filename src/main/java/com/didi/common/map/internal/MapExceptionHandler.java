/*
 * Wrappers such as Circle send every caught MapNotExistApiException here. In release builds the
 * wrapper then carries on with a fallback result, such as the null id from Circle.getId.
 */
package com.didi.common.map.internal;

import android.util.Log;

import com.didi.common.map.MapConstants;
import com.didi.common.map.model.throwable.MapNotExistApiException;

/**
 * 统一处理地图厂商不支持的接口调用：调试包抛出，发布包只记日志。
 */
public final class MapExceptionHandler {

    private static final String TAG = "Map";

    private MapExceptionHandler() {
    }

    public static void handleMapNotExistApiException(MapNotExistApiException e) {
        if (MapConstants.DEBUG) {
            // Rethrowing means a debug build stops at the first unsupported vendor call instead of
            // running on with fallback values.
            throw e;
        }
        Log.w(TAG, "map api not supported: " + e.getMessage());
    }

    /**
     * Logs with the full stack trace and never rethrows, whatever MapConstants.DEBUG is.
     */
    public static void printMapNotExistApiException(MapNotExistApiException e) {
        Log.w(TAG, "map api not supported", e);
    }
}
