/*
 * Holds the caller-supplied settings that shape every walking-route request the manager builds.
 */
package com.didi.sdk.map.walknavi.didiwalkline;

import com.didi.common.map.MapVendor;

public class CommonInitParams {
    public MapVendor mapType; // 地图类型
    public String phoneNum = "";
    public String passportToken = "";
    public int productId;
}
