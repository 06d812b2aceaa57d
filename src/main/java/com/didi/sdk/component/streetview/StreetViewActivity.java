/*
 * Screen that shows a street-view label for a point. It takes latitude, longitude and point name
 * from the saved state if present, otherwise from the launching intent, and writes them back in
 * onSaveInstanceState so a recreated screen restores the same values. The name is set as a
 * StreetMarker label, and the back button finishes the activity.
 */
package com.didi.sdk.component.streetview;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.didi.passenger.sdk.R;

public class StreetViewActivity extends Activity {

	/**
	 * These keys serve both as intent extras for launching and as bundle keys for saved state.
	 */
	public static final String KEY_LAT = "KEY_LAT";
	public static final String KEY_LNG = "KEY_LNG";
	public static final String KEY_POI = "KEY_POI";
	
	private StreetViewController controller = null;
	private double lat = 0;
	private double lng = 0;
	private String poi = null;
	private TextView titleView = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_streetview);
		titleView = (TextView) this.findViewById(R.id.title);
		// Saved state wins whenever it holds KEY_LAT; otherwise missing extras leave latitude and
		// longitude at 0.
		if (savedInstanceState != null && savedInstanceState.containsKey(KEY_LAT)) {
			this.lat = savedInstanceState.getDouble(KEY_LAT, 0);
			this.lng = savedInstanceState.getDouble(KEY_LNG, 0);
			this.poi = savedInstanceState.getString(KEY_POI);
		} else {
			Intent intent = this.getIntent();
			this.lat = intent.getDoubleExtra(KEY_LAT, 0);
			this.lng = intent.getDoubleExtra(KEY_LNG, 0);
			this.poi = intent.getStringExtra(KEY_POI);
		}
		// A null name becomes "", so the label and the saved state never hold null.
		this.poi = this.poi == null ? "" : this.poi;
		new StreetMarker(this).setLabel(poi);
		this.findViewById(R.id.backBtn).setOnClickListener(backClickListener);
	} 

	@Override
	protected void onSaveInstanceState(Bundle savedInstanceState) {
		super.onSaveInstanceState(savedInstanceState);
		savedInstanceState.putDouble(KEY_LAT, lat);
		savedInstanceState.putDouble(KEY_LNG, lng);
		savedInstanceState.putString(KEY_POI, poi);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	private View.OnClickListener backClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			StreetViewActivity.this.finish();
		}
	};
	
}
