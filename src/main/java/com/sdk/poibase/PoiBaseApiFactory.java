/*
 * Rejects a null Context, initialises SystemUtil with it, then creates the API through
 * BaseDriverBarView from the application context.
 */
package com.sdk.poibase;

import android.content.Context;

import com.didi.sdk.util.SystemUtil;

/**
 * 工厂类
 */
public class PoiBaseApiFactory {

    public static IPoiBaseApi createDidiApi(Context context) {
        if (context == null){
            throw new RuntimeException("context is null");
        }
        SystemUtil.init(context);
        return BaseDriverBarView.create(context.getApplicationContext());
    }
}
