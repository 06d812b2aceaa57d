/*
 * Process-wide singleton that turns a location and listener into a Capture whose loading has
 * already started. The context given on the first getInstance call is kept and used for every
 * later capture; later context arguments are ignored.
 */
package com.didi.sdk.component.streetview;

import android.content.Context;

import com.didi.common.map.model.LatLng;

public class StreetManager {
	
	private static StreetManager instance = null; 
	private Context context = null;
	
	private StreetManager(Context context) {
		this.context = context;
	}

	public static synchronized StreetManager getInstance(Context context) {
		if (instance == null) {
			instance = new StreetManager(context);
		}
		return instance;
	}
	
	public Capture takeCapture(LatLng location, Capture.StatusListener listener) {
		Capture capture = new Capture(context, location, listener);
		capture.startLoader();
		return capture;
	}
	
}
