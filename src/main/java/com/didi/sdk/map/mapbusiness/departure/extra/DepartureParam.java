/*
 * Plain holder of what the departure marker needs: context, map, a role flag that defaults to
 * passenger, bizId, the host callback and two map type strings.
 */
package com.didi.sdk.map.mapbusiness.departure.extra;

import android.content.Context;

import com.didi.common.map.Map;

import java.io.Serializable;

public class DepartureParam implements Serializable {
	public Context context;
	public Map map;
	public boolean isPassenger = true;
	public int bizId;
    public ISupportCallback listener;
    public String mapType;
    public String mapSdkType;

    public Context getContext() {
        return context;
    }

    public Map getMap() {
        return map;
    }
}
