/*
 * Builds the vendor-specific INavigationDelegate for a Map by reading its vendor and loading the
 * matching adapter class by name through reflection, so the adapters are looked up only at
 * runtime. create passes the context and the map to the adapter constructor. createWithNoMapView
 * uses a context-only constructor for the DIDI and TENCENT cases. A reflection or constructor
 * failure, an unmatched vendor, or a loaded object that does not implement the interface all
 * produce null, so callers must handle null.
 */
package com.didi.common.navigation;

import android.content.Context;
import android.util.Log;

import com.didi.common.map.Map;
import com.didi.common.map.MapVendor;
import com.didi.common.navigation.internal.navi.INavigationDelegate;

public class NavigationDelegateFactory {

    public NavigationDelegateFactory() {
    }

    public static INavigationDelegate create(Context context,Map map) {
        INavigationDelegate navigation = null;
        // This call sits outside the try, so a null map throws out of the method. A null vendor
        // makes the switch throw NullPointerException, which the catch turns into null.
        MapVendor mapVendor = map.getMapVendor();
        try {
            switch (mapVendor) {
                case DIDI: {
                    // Looked up by fully qualified name with a (Context, Map) constructor; a
                    // missing class, a missing constructor or an exception in the constructor is
                    // caught below.
                    Object instance = Class.forName("com.didi.common.navigation.adapter.didiadapter.DiDiNavigation")
                            .getConstructor(Context.class, Map.class).newInstance(context, map);
                    // Leaves navigation null when the class exists but does not implement
                    // INavigationDelegate.
                    if (instance instanceof INavigationDelegate) {
                        navigation = (INavigationDelegate) instance;
                    }
                    break;
                }
                case GOOGLE: {
                    Object instance = Class.forName("com.didi.common.navigation.adapter.googleadapter.GoogleNavigation")
                            .getConstructor(Context.class, Map.class).newInstance(context, map);
                    if (instance instanceof INavigationDelegate) {
                        navigation = (INavigationDelegate) instance;
                    }
                    break;
                }
                // AMAP is served by the same adapter class and constructor as TENCENT.
                case AMAP: {
                    Object instance = Class.forName("com.didi.common.navigation.adapter.tencentadapter.TencentNavigation")
                            .getConstructor(Context.class, Map.class).newInstance(context, map);
                    if (instance instanceof INavigationDelegate) {
                        navigation = (INavigationDelegate) instance;
                    }
                    break;
                }
                case TENCENT: {
                    Object instance = Class.forName("com.didi.common.navigation.adapter.tencentadapter.TencentNavigation")
                            .getConstructor(Context.class, Map.class).newInstance(context, map);
                    if (instance instanceof INavigationDelegate) {
                        navigation = (INavigationDelegate) instance;
                    }
                    break;
                }
                // Vendors without a case return null.
                default:
                    break;
            }
        } catch (Exception e) {
            // Logs only e.toString(), without the stack trace.
            Log.e("Map", e.toString());
            navigation = null;
        }
        return navigation;
    }

    /**
     * There is no AMAP case here, so for that vendor this method returns null while create does
     * not.
     */
    public static INavigationDelegate createWithNoMapView(Context context, Map map) {
        INavigationDelegate navigation = null;
        MapVendor mapVendor = map.getMapVendor();

        try {
            switch (mapVendor) {
                case DIDI: {
                    // Context-only constructor, so the map is not passed to this adapter.
                    Object instance = Class.forName("com.didi.common.navigation.adapter.didiadapter.DiDiNavigation")
                            .getConstructor(Context.class).newInstance(context);
                    if (instance instanceof INavigationDelegate) {
                        navigation = (INavigationDelegate) instance;
                    }
                    break;
                }
                case GOOGLE: {
                    // GOOGLE still receives the map even on this path.
                    Object instance = Class.forName("com.didi.common.navigation.adapter.googleadapter.GoogleNavigation")
                            .getConstructor(Context.class, Map.class).newInstance(context, map);
                    if (instance instanceof INavigationDelegate) {
                        navigation = (INavigationDelegate) instance;
                    }
                    break;
                }
                case TENCENT: {
                    Object instance = Class.forName("com.didi.common.navigation.adapter.tencentadapter.TencentNavigation")
                            .getConstructor(Context.class).newInstance(context);
                    if (instance instanceof INavigationDelegate) {
                        navigation = (INavigationDelegate) instance;
                    }
                    break;
                }
                default:
                    break;
            }
        } catch (Exception e) {
            Log.e("Map", e.toString());
            navigation = null;
        }

        return navigation;
    }
}
