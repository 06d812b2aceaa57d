/*
 * Builds the vendor-specific SCTX delegates by reflection. Each create overload reads the map's
 * vendor, loads a fixed adapter class name for it, instantiates that class, and returns the object
 * only if it implements the expected interface. Passenger adapters are built with (Context, Map,
 * String), driver adapters with (Context, Map), and same-route proxies with a public no-argument
 * constructor. Any Exception during lookup or construction is logged under the tag "Map" and gives
 * a null result, so callers must treat null as meaning no delegate. The class holds no state;
 * SctxDriver and SctxPassenger call it when they are built and again on each vendor change.
 */
package com.didi.common.navigation;

import android.content.Context;
import android.util.Log;

import com.didi.common.map.Map;
import com.didi.common.map.MapVendor;
import com.didi.common.navigation.internal.navi.ISameRouteProxyDelegate;
import com.didi.common.navigation.internal.sctx.ISctxDriverDelegate;
import com.didi.common.navigation.internal.sctx.ISctxPassengerDelegate;
import com.didi.hotpatch.Hack;

import java.lang.reflect.Constructor;

public class SctxDelegateFactory {
    /**
     * The guarded block never runs, because Boolean.FALSE unboxes to false; it only references
     * Hack. All factory methods are static, so no instance is needed.
     */
    public SctxDelegateFactory() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Returns null in several cases: the vendor has no case here, the adapter class is missing, it
     * lacks a public (Context, Map, String) constructor, its constructor throws (wrapped in
     * InvocationTargetException), or the object is not an ISctxPassengerDelegate. The map must be
     * non-null, because getMapVendor runs before the try and a null map throws
     * NullPointerException to the caller.
     */
    public static ISctxPassengerDelegate create(Context context, Map map, String clientVersion) {
        ISctxPassengerDelegate navi = null;

        MapVendor vendor = map.getMapVendor();
        try {
            // A null vendor makes the switch throw NullPointerException, which the catch below
            // logs, leaving navi null.
            switch (vendor) {
                case TENCENT:
                    Class adapterClass = Class.forName("com.didi.common.navigation.adapter.tencentadapter.TencentSctxPassenger");
                    Constructor adapterConstructor = adapterClass.getConstructor(Context.class, Map.class, String.class);
                    Object adapterObject = adapterConstructor.newInstance(context, map, clientVersion);
                    // The instanceof check turns an adapter of the wrong type into a silent null
                    // instead of a ClassCastException.
                    if (adapterObject instanceof ISctxPassengerDelegate) {
                        navi = (ISctxPassengerDelegate)adapterObject;
                    }
                    break;
                case AMAP:
                    Class adapter2Class = Class.forName("com.didi.common.navigation.adapter.tencentadapter.TencentSctxPassenger");
                    Constructor adapter2Constructor = adapter2Class.getConstructor(Context.class, Map.class, String.class);
                    Object adapter2Object = adapter2Constructor.newInstance(context, map, clientVersion);
                    if (adapter2Object instanceof ISctxPassengerDelegate) {
                        navi = (ISctxPassengerDelegate)adapter2Object;
                    }
                    break;
                case DIDI:
                    Class adapterClass3 = Class.forName("com.didi.common.navigation.adapter.didiadapter.DiDiSctxPassenger");
                    Constructor adapterConstructor3 = adapterClass3.getConstructor(Context.class, Map.class, String.class);
                    Object adapterObject3 = adapterConstructor3.newInstance(context, map, clientVersion);
                    if (adapterObject3 instanceof ISctxPassengerDelegate) {
                        navi = (ISctxPassengerDelegate)adapterObject3;
                    }
                    break;
                case GOOGLE:
                    Class adapterClass4 = Class.forName("com.didi.common.navigation.adapter.googleadapter.GoogleSctxPassenger");
                    Constructor adapterConstructor4 = adapterClass4.getConstructor(Context.class, Map.class, String.class);
                    Object adapterObject4 = adapterConstructor4.newInstance(context, map, clientVersion);
                    if (adapterObject4 instanceof ISctxPassengerDelegate) {
                        navi = (ISctxPassengerDelegate)adapterObject4;
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            // Only Exception is caught, so Errors still propagate, for example
            // ExceptionInInitializerError from an adapter's failing static initializer in
            // Class.forName.
            Log.e("Map", e.toString());
        }

        return navi;
    }

    /**
     * Driver variant: only TENCENT, DIDI and GOOGLE have cases, so AMAP or any other vendor yields
     * null, as do the same lookup and construction failures as in the passenger overload.
     */
    public static ISctxDriverDelegate create(Context context, Map map) {
        ISctxDriverDelegate navi = null;

        MapVendor vendor = map.getMapVendor();
        try {
            switch (vendor) {
                case TENCENT:
                    Class adapterClass = Class.forName("com.didi.common.navigation.adapter.tencentadapter.TencentSctxDriver");
                    Constructor adapterConstructor = adapterClass.getConstructor(Context.class, Map.class);
                    Object adapterObject = adapterConstructor.newInstance(context, map);
                    if (adapterObject instanceof ISctxDriverDelegate) {
                        navi = (ISctxDriverDelegate)adapterObject;
                    }
                    break;
                case DIDI:
                    Class adapterClass2 = Class.forName("com.didi.common.navigation.adapter.didiadapter.DiDiSctxDriver");
                    Constructor adapterConstructor2 = adapterClass2.getConstructor(Context.class, Map.class);
                    Object adapterObject2 = adapterConstructor2.newInstance(context, map);
                    if (adapterObject2 instanceof ISctxDriverDelegate) {
                        navi = (ISctxDriverDelegate)adapterObject2;
                    }
                    break;
                case GOOGLE:
                    Class adapterClass3 = Class.forName("com.didi.common.navigation.adapter.googleadapter.GoogleSctxDriver");
                    Constructor adapterConstructor3 = adapterClass3.getConstructor(Context.class, Map.class);
                    Object adapterObject3 = adapterConstructor3.newInstance(context, map);
                    if (adapterObject3 instanceof ISctxDriverDelegate) {
                        navi = (ISctxDriverDelegate)adapterObject3;
                    }
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            Log.e("Map", e.toString());
        }

        return navi;
    }

    /**
     * Same-route proxy variant, handling only TENCENT and DIDI. Class.newInstance needs an
     * accessible no-argument constructor and rethrows that constructor's exceptions unwrapped;
     * checked ones are still Exceptions and land in the catch below.
     */
    public static ISameRouteProxyDelegate create(Map map) {
        ISameRouteProxyDelegate navi = null;

        MapVendor vendor = map.getMapVendor();
        try {
            switch (vendor) {
            case TENCENT:
                Class adapterClass = Class.forName("com.didi.common.navigation.adapter.tencentadapter.TencentSameRouteProxy");
                Object adapterObject = adapterClass.newInstance();
                if (adapterObject instanceof ISameRouteProxyDelegate) {
                    navi = (ISameRouteProxyDelegate)adapterObject;
                }
                break;
            case DIDI:
                Class adapterClass3 = Class.forName("com.didi.common.navigation.adapter.didiadapter.DidiSameRouteProxy");
                Object adapterObject3= adapterClass3.newInstance();
                if (adapterObject3 instanceof ISameRouteProxyDelegate) {
                    navi = (ISameRouteProxyDelegate)adapterObject3;
                }
                break;
            default:
                break;
            }
        } catch (Exception e) {
            Log.e("Map", e.toString());
        }

        return navi;
    }
}
