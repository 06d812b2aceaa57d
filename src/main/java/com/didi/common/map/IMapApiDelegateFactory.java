/*
 * Builds an IMapApiDelegate for a map vendor: only GOOGLE yields one, by loading a class through
 * reflection and calling its static getInstance, while every other vendor gives null.
 */
package com.didi.common.map;

import android.util.Log;

import com.didi.common.map.internal.IMapApiDelegate;

import java.lang.reflect.Method;

public class IMapApiDelegateFactory {

    /**
     * 创建Map api
     */
    public static IMapApiDelegate create(MapVendor mapVendor) {
        IMapApiDelegate map = null;
        // A null vendor throws NullPointerException here, because a switch on an enum reads its
        // ordinal.
        switch (mapVendor) {
            case GOOGLE:
                // 通过反射方式加载Google api分包
                try {
                    Class googleApiAvailability = Class.forName("com.didi.common.map.adapter.googlemapadapter.util.GoogleApiAvailability");
                    Method method = googleApiAvailability.getDeclaredMethod("getInstance");
                    Object googleApiAvailableObj = method.invoke(null);
                    // A loaded object that does not implement IMapApiDelegate is dropped, so the
                    // result stays null.
                    if (googleApiAvailableObj instanceof IMapApiDelegate) {
                        map = (IMapApiDelegate)googleApiAvailableObj;
                    }
                } catch (Exception e) {
                    // Any reflection failure, such as the class being absent at runtime, is only
                    // logged under the "Map" tag, so callers must handle null.
                    Log.e("Map", e.toString());
                }
                break;
            default:
                break;
        }
        return map;
    }
}
