/*
 * Main-page scene that shows driver markers around the departure point. Each departure change asks
 * the param's driverQuery for drivers. The callback drops results if the scene is no longer valid
 * or if they were requested for a point other than the current departure. showDrivers then matches
 * the map markers to the new list: markers for drivers still present are reused, others are
 * removed, and new drivers get new markers. Marker clicks go to the param's driverClickedListener.
 * As in the car scene, startPoiSelector saves the AddressParam that sendHistory later uses.
 */
package com.didi.map.flow.scene.mainpage.ddriver;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.didi.common.map.Map;
import com.didi.common.map.MapView;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Marker;
import com.didi.common.map.model.MarkerOptions;
import com.didi.common.map.model.Padding;
import com.didi.common.map.util.CollectionUtil;
import com.didi.hotpatch.Hack;
import com.didi.map.flow.scene.mainpage.MainPageScene;
import com.didi.map.flow.scene.mainpage.ddriver.contract.IDriverDataCallback;
import com.didi.map.flow.scene.mainpage.ddriver.model.DDriver;
import com.didi.map.flow.scene.mainpage.ddriver.model.DriverMarker;
import com.didi.map.flow.utils.ZIndexUtil;
import com.didi.map.model.DepartureAddress;
import com.didi.sdk.map.mappoiselect.bubble.DepartureBubble;
import com.sdk.address.DidiAddressApiFactory;
import com.sdk.address.IDidiAddressApi;
import com.sdk.address.address.AddressException;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.IPoiBaseApi;
import com.sdk.poibase.PoiBaseApiFactory;
import com.sdk.poibase.model.RpcPoiBaseInfo;

import java.util.ArrayList;
import java.util.List;

public class DDriverMainPageScene extends MainPageScene<DDriverMainPageSceneParam> implements IDDriverMainPageController {

	private IDidiAddressApi addressApi;
	
	private IPoiBaseApi poiBaseApi;

	/**
	 * Last AddressParam given to startPoiSelector; null before any selection and passed to
	 * sendHistory as it is.
	 */
	private AddressParam addressParam;

	/**
	 * Markers on the map, each paired with its driver data. leave sets this to null if it held
	 * entries, and showDrivers creates a new list when it finds null.
	 */
	private List<DriverMarker> driverMarkers = new ArrayList<>();

	public DDriverMainPageScene(DDriverMainPageSceneParam param, MapView mapView) {
		super(param, mapView);
		addressApi = DidiAddressApiFactory.createDidiAddress(param.context);
		poiBaseApi = PoiBaseApiFactory.createDidiApi(param.context);
		if (Boolean.FALSE) {
			try {
				System.out.println(Hack.class);
			} catch (Throwable e) {}
		}
	}

	@Override
	protected void sendHistory(RpcPoiBaseInfo rpcPoiBaseInfo) {
		poiBaseApi.sendHistory(addressParam, rpcPoiBaseInfo, null);
	}

	@Override
	public String getID() {
		return "DRV_MAINPAGE_SCENE_ID";
	}

	@Override
	public void enter() {
		super.enter();
	}

	@Override
	public void leave() {
		// For each marker, the click listener is detached and then the marker is removed from the
		// map.
		if (!CollectionUtil.isEmpty(driverMarkers)) {
			for (DriverMarker driver : driverMarkers) {
				driver.marker.setOnMarkerClickListener(null);
				mMapView.getMap().remove(driver.marker);
			}
			driverMarkers.clear();
			driverMarkers = null;
		}
		super.leave();
	}

	@Override
    public void onResume() {
		super.onResume();
	}

	@Override
    public void onPause() {
		super.onPause();
	}

	@Override
	protected void departureAddressChanged(DepartureAddress add) {
		// Every departure change starts a new driver query, with no check against the previous
		// one.
		queryDrivers(add);
	}

	@Override
	public void doBestView(Padding padding) {
		if (!isSceneValid) {
			return;
		}

		List<LatLng> points = new ArrayList<>();
		for (DriverMarker driver : driverMarkers) {
			points.add(driver.driver.latLng);
		}
	}

	@Override
	protected Float getDefaultZoomLevel() {
		return Float.valueOf(18.0f);
	}

	private void queryDrivers(DepartureAddress address) {
		mParam.driverQuery.query(address, new IDriverDataCallback() {
			{
				if (Boolean.FALSE) {
					try {
						System.out.println(Hack.class);
					} catch (Throwable e) {}
				}
			}

			@Override
			public void onReady(DepartureAddress req, List<DDriver> res) {
				// Results that arrive after the scene has become invalid are ignored.
				if (!isSceneValid) {
					return;
				}
				// Results are shown only if the request's coordinates equal
				// mCurrDepartureLocation. A reply for a point the user has already left is
				// therefore dropped, and so is one with a null request, address or current
				// location.
				if (req != null && req.getAddress() != null
						&& mCurrDepartureLocation != null
						&& new LatLng(req.getAddress().latitude, req.getAddress().longitude)
							.equals(mCurrDepartureLocation)) {
					showDrivers(res);
				}
			}
		});
	}

	/**
	 * 显示车辆位置和标注
	 *
	 * @param driverDatas
	 *            各车辆基本信息
	 */
	private void showDrivers(List<DDriver> driverDatas) {
		// A null result counts as an empty list, so every existing marker is removed.
		if (driverDatas == null) {
			driverDatas = new ArrayList<>();
		}
		// leave may have set the list to null, so it is created again here.
		if (driverMarkers == null) {
			driverMarkers = new ArrayList<>();
		}
		// Collects the markers that survive; at the end it replaces driverMarkers.
		List<DriverMarker> reservedMarkers = new ArrayList<>();
		for (DriverMarker driverMarker : driverMarkers) {
			// Matching uses DDriver equality through contains and indexOf. A matched marker gets
			// the new icon, position and data and is kept. Its driver is removed from driverDatas
			// so that only unmatched drivers remain for the next loop. For example, old A and B
			// with new A and C: A is updated, B is removed and C gets a new marker.
			if (driverDatas.contains(driverMarker.driver)) {
				DDriver driverData = driverDatas.get(driverDatas.indexOf(driverMarker.driver));
				driverMarker.marker.setIcon(mMapView.getContext(), driverData.icon);
				driverMarker.marker.setPosition(driverData.latLng);
				driverMarker.driver = driverData;
				reservedMarkers.add(driverMarker);
				driverDatas.remove(driverData);
			} else {
				// Markers whose driver is not in the new list are removed from the map.
				mMapView.getMap().remove(driverMarker.marker);
			}
		}
		// Drivers that matched no existing marker each get a new marker.
		for (DDriver driver : driverDatas) {
			MarkerOptions markerOptions = createMarkerOptions(driver);
			final DriverMarker driverMarker = new DriverMarker();
			driverMarker.marker = mMapView.getMap().addMarker(markerOptions);
			driverMarker.driver = driver;
			// The listener reads driverMarker.driver when the click happens, so after an update it
			// reports the newest data for that marker.
			driverMarker.marker.setOnMarkerClickListener(new Map.OnMarkerClickListener() {
				{
					if (Boolean.FALSE) {
						try {
							System.out.println(Hack.class);
						} catch (Throwable e) {}
					}
				}

				@Override
				public boolean onMarkerClick(Marker marker) {
					// Returns the listener's result, or false when no listener is set.
					return mParam.driverClickedListener != null
							? mParam.driverClickedListener.onDriverClicked(marker, driverMarker.driver)
							: false;
				}
			});
			reservedMarkers.add(driverMarker);
		}
		driverMarkers = reservedMarkers;
	}

	private MarkerOptions createMarkerOptions(DDriver driverInfo) {
		MarkerOptions options = new MarkerOptions();
		// The anchor at 0.5, 1.0 puts the bottom centre of the icon at the driver's position.
		options.position(driverInfo.latLng)
				.anchor(0.5F, 1.0F)
				.icon(driverInfo.icon)
				.draggable(false)
				.zIndex(ZIndexUtil.getZIndex(70));
		return options;
	}

	@Override
	public void startPoiSelector(Activity activity, AddressParam addressParam, int requestCode) throws AddressException {
		// When the scene is not valid this does nothing, so the address type and the saved param
		// stay unchanged.
		if (isSceneValid) {
	        mAddressType = addressParam.addressType;
	        this.addressParam = addressParam;
	        addressApi.selectAddress(activity, addressParam, requestCode);
		}
	}

	@Override
	public void startPoiSelector(Fragment fragment, AddressParam addressParam, int requestCode) throws AddressException {
		if (isSceneValid) {
	        mAddressType = addressParam.addressType;
	        this.addressParam = addressParam;
	        addressApi.selectAddress(fragment, addressParam, requestCode);
		}
	}

	@Override
	public <T extends DepartureBubble> T createBubble(Class cls) {
		// Delegates to the pin, which creates and returns the bubble of the given class.
		return mPin.createDepartureBubble(cls);
	}

	@Override
	public void removeBubble() {
		mPin.removeDepartureBubble();
	}
}
