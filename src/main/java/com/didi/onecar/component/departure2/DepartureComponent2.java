/*
 * Drives a map departure-pin controller for one business id. The controller is created lazily when
 * a fragment is attached, and bubble text, app state and login events are forwarded to it.
 * Starting the controller needs two calls in either order: showMapCovers() sets the started flag,
 * and setLoading() records the start arguments and sets the visible flag. Whichever of the two
 * comes second calls onStart. hideMapCovers() and removeView() stop the controller, and
 * removeView() also drops it so the next attachFragment builds a new one. Methods that need the
 * controller do nothing while none exists.
 */
package com.didi.onecar.component.departure2;

import android.content.Context;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;

import com.didi.common.map.Map;
import com.didi.common.map.model.CameraUpdate;
import com.didi.common.map.model.CameraUpdateFactory;
import com.didi.common.map.model.LatLng;
import com.didi.hotpatch.Hack;
import com.didi.one.login.LoginFacade;
import com.didi.onecar.component.departure.view.DepartureView;
import com.didi.onecar.util.Logger2;
import com.didi.sdk.lbs.util.MapLogicUtils;
import com.didi.sdk.map.mapbusiness.departure.DepartureController;
import com.didi.sdk.map.mapbusiness.departure.bubble.LoadingDepartureBubble;
import com.didi.sdk.map.mapbusiness.departure.bubble.SingleDepartureBubble;
import com.didi.sdk.map.mapbusiness.departure.bubble.TwoSidesDepartureBubble;
import com.didi.sdk.map.mapbusiness.departure.extra.DepartureParam;
import com.didi.sdk.map.mapbusiness.departure.extra.ISupportCallback;
import com.didi.sdk.map.mapbusiness.reverselocation.model.IReverseModel;
import com.garmetro.guarana.R;

public class DepartureComponent2 implements DepartureView {

	/**
	 * Null until attachFragment and again after removeView; each null check below guards calls
	 * made outside that window.
	 */
	private DepartureController controller;
	private Context context;
	private int bizId;
	private Map map;

	/**
	 * Kept so that a listener set before the controller exists is still registered when
	 * attachFragment creates one.
	 */
	private DepartureController.OnDepartureAddressChangedListener addressChangedListener;
	/**
	 * Set once by showMapCovers and never cleared here, so after a stop only setLoading restarts
	 * the controller.
	 */
	private boolean started = false;
	/**
	 * Last arguments given to startDeparture, replayed by showMapCovers when it starts the
	 * controller late.
	 */
	private boolean showRecommend;
	private IReverseModel reverseModel;
	/**
	 * True only after startDeparture ran with a controller present; cleared on hide and remove so
	 * showMapCovers won't start a hidden controller.
	 */
	private boolean visible = false;

	public DepartureComponent2(Context context, Map map, int bizId) {
		this.context = context;
		this.map = map;
		this.bizId = bizId;
		if (Boolean.FALSE) {
			try {
				System.out.println(Hack.class);
			} catch (Throwable e) {}
		}
	}


	@Override
	public synchronized void attachFragment(Fragment fragment) {
		// Builds the controller only once; later attaches reuse it, and its callback keeps the
		// first fragment passed.
		if (controller == null) {
			DepartureParam param = new DepartureParam();
			param.context = context;
			param.map = map;
			param.bizId = bizId;
			param.mapSdkType = MapLogicUtils.getSDKMapTypeParam(bizId);
            param.mapType = "soso";
			param.listener = new DepartureCallback(fragment);
			controller = new DepartureController(param);
			// Registers a listener that arrived before the controller did.
			if (addressChangedListener != null) {
				controller.addDepartureAddressChangedListener(addressChangedListener);
			}
		}
		// isAvailable returns true, so each attach also tries to start the controller.
		if (!isAvailable()) {
			showMapCovers();
		}
	}

	@Override
	public synchronized void removeView() {
		visible = false;
		if (controller != null) {
			controller.onStop();
			// Dropping the reference makes the next attachFragment build a fresh controller;
			// started stays true, so that one is started by setLoading.
			controller = null;
		}
	}

	@Override
	public void setAddressChangedListener(DepartureController.OnDepartureAddressChangedListener listener) {
		addressChangedListener = listener;
		if (controller != null) {
			controller.addDepartureAddressChangedListener(listener);
		}
	}

	@Override
	public synchronized void setLoading(boolean isLoading) {
		Logger2.log("lmf show");
		// A null reverse model is passed, so the controller starts without one.
		startDeparture(isLoading, null);
	}

	@Override
	public synchronized void showMapCovers() {
		if (!started) {
			started = true;
			// If setLoading has not yet run, only the flag is set, and setLoading will call
			// onStart itself.
			if (controller != null && visible) {
				controller.onStart(showRecommend, reverseModel);
			}
		}
	}

	@Override
	public synchronized void hideMapCovers() {
		visible = false;
		if (controller != null) {
			controller.onStop();
		}
	}

	@Override
	public View getView() {
		return null;
	}

	@Override
	public void showTitle(String title) {
		if (controller != null) {
			SingleDepartureBubble bubble = controller.createDepartureBubble(SingleDepartureBubble.class);
			if (bubble != null) {
				bubble.setText(title).show();
			}
		}
	}

	@Override
	public void showSubtitle(String address, String poiName) {
		showAddressInfo(address, poiName, context.getString(R.string.departure_pickup_here),
				context.getString(R.string.departure_pickup_there));
	}

	@Override
	public void showAddressInfo(String address, String poiName, String title,
	                            String subtitle) {
		if (controller != null) {
			TwoSidesDepartureBubble bubble = controller.createDepartureBubble(TwoSidesDepartureBubble.class);
			if (bubble != null) {
				// Picks title when the controller's nearness check (argument 3) holds, else
				// subtitle; via showSubtitle this gives the departure_pickup_here string when near
				// and departure_pickup_there otherwise.
				String message = controller.isNearBetweenDepartureAndUserLocation(3) ? title : subtitle;
				bubble.setLeftFirstLineText(address).setLeftSecondLineText(poiName).setRightText(message).show();
			}
		}
	}

	@Override
	public void hideAddressInfo() {
		setDepartureText(context.getString(R.string.departure_pickup_here),
				context.getString(R.string.departure_pickup_there));
	}

	@Override
	public void setDepartureText(String title, String subTitle) {
		if (controller != null) {
			// hideAddressInfo lands here, showing a loading bubble that carries only the
			// right-hand here/there text.
			LoadingDepartureBubble bubble = controller.createDepartureBubble(LoadingDepartureBubble.class);
			if (bubble != null) {
				bubble.setRightText(controller.isNearBetweenDepartureAndUserLocation(3) ? title : subTitle).show();
			}
		}
	}

	@Override
	public void resetView() {
		if (controller != null) {
			controller.removeDepartureBubble();
		}
	}

	// Remembers the start arguments so that showMapCovers() can start the controller later
	private void startDeparture(boolean showRecommendDeparture, IReverseModel model) {
		showRecommend = showRecommendDeparture;
		reverseModel = model;
		if (controller != null) {
			visible = true;
			// Before showMapCovers has run, only the arguments and visibility are stored;
			// showMapCovers then starts with them.
			if (started) {
				controller.onStart(showRecommendDeparture, model);
			} else {
				Logger2.log("start departure thread run show departure");
			}
		}
	}

	private boolean isAvailable() {
		return true;
	}

	@Override
	public void setEnabled(boolean enabled) {
		if (controller != null) {
			controller.setShowRecommendDeparture(enabled);
		}
	}

	@Override
	public LatLng getCenterLatLng() {
		// Null when no controller exists, so callers must handle a missing centre.
		return controller == null ? null : controller.getDepartureMarkerLatLng();
	}

	@Override
	public void onAppBackground() {
		if (controller != null) {
			controller.onStateChanged(0);
		}
	}

	@Override
	public void onAppForeground() {
		if (controller != null) {
			controller.onStateChanged(1);
		}
	}

	@Override
	public void onLoginSuccess() {
		if (controller != null)
			controller.forceMapStable();
	}

	@Override
	public void moveToLatLng(LatLng latLng, boolean animate) {
		// Uses the map directly, so it works even with no controller.
		CameraUpdate update = CameraUpdateFactory.newLatLng(latLng);
		if (animate)
			map.animateCamera(update);
		else {
			map.moveCamera(update);
		}
	}

	/**
	 * Hands the controller the logged-in phone and user id, plus a way to show dialogs through the
	 * fragment given at first attach.
	 */
	class DepartureCallback implements ISupportCallback {

		private Fragment fragment;
		public DepartureCallback(Fragment fragment) {
			this.fragment = fragment;
			if (Boolean.FALSE) {
				try {
					System.out.println(Hack.class);
				} catch (Throwable e) {}
			}
		}

		@Override
		public String getPhoneNum() {
			return LoginFacade.getPhone();
		}

		@Override
		public String getPassengerId() {
			return LoginFacade.getUid();
		}

		@Override
		public void showDialog(DialogFragment dialog) {
			FragmentManager manager = fragment.getFragmentManager();
			// Skips a null dialog, one already added (showing it again would throw), and a
			// fragment no longer attached, whose manager is null.
			if (dialog != null && !dialog.isAdded() && manager != null)
				dialog.show(manager, null);
		}

	}
}
