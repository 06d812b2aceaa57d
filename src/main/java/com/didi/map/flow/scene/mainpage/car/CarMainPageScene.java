/*
 * Main-page map scene for the car flow. It adds a sliding component that lives only between enter
 * and leave: pause hides it and resume shows it again. The component is moved to each new
 * departure position. The scene also opens the address selector and sends POI history. The
 * AddressParam saved by startPoiSelector is the one later passed to sendHistory.
 */
package com.didi.map.flow.scene.mainpage.car;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.didi.common.map.MapView;
import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.Padding;
import com.didi.hotpatch.Hack;
import com.didi.map.flow.component.ComponentManager;
import com.didi.map.flow.component.sliding.CarSliding;
import com.didi.map.flow.component.sliding.CarSlidingParam;
import com.didi.map.flow.scene.mainpage.MainPageScene;
import com.didi.map.flow.scene.mainpage.MainPageSceneParam;
import com.didi.map.model.Address;
import com.didi.map.model.DepartureAddress;
import com.didi.sdk.map.mappoiselect.bubble.DepartureBubble;
import com.sdk.address.DidiAddressApiFactory;
import com.sdk.address.IDidiAddressApi;
import com.sdk.address.address.AddressException;
import com.sdk.poibase.AddressParam;
import com.sdk.poibase.IPoiBaseApi;
import com.sdk.poibase.PoiBaseApiFactory;
import com.sdk.poibase.model.RpcPoiBaseInfo;

public class CarMainPageScene extends MainPageScene<MainPageSceneParam> implements ICarMainPageController {
	
	/**
	 * Opens the address selector; created once in the constructor from the param's context.
	 */
	private IDidiAddressApi addressApi;
	
	private IPoiBaseApi poiBaseApi;
	
	/**
	 * Last AddressParam given to startPoiSelector; null until a selection has started, and passed
	 * to sendHistory as it is.
	 */
	private AddressParam addressParam;

    /**
     * Non-null only between enter and leave, so every callback that touches it checks for null
     * first.
     */
    private CarSliding carSliding;

	public CarMainPageScene(MainPageSceneParam param, MapView mapView) {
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
		// Sends the history entry with whatever AddressParam was saved last, which can be null.
		poiBaseApi.sendHistory(addressParam, rpcPoiBaseInfo, null);
	}

	@Override
	public String getID() {
		return "CAR_MAINPAGE_SCENE_ID";
	}

	@Override
	public void enter() {
		super.enter();
		// The base scene enters first. The component is then built from the map and the bitmap,
		// business id and capacities in the scene param.
		carSliding = ComponentManager.getInstance().createCarSlidingComponent(new CarSlidingParam(
                mMapView.getMap(), mParam.bitmap, mParam.bizId, mParam.capacities, 10000));
		carSliding.show();
	}

	@Override
	public void leave() {
		// The base scene leaves first. The component is then destroyed and cleared, so a later
		// resume or pause does nothing.
		super.leave();
		if (carSliding != null) {
			carSliding.destroy();
			carSliding = null;
		}
	}

	@Override
    public void onResume() {
		super.onResume();
        if (carSliding != null) {
            carSliding.show();
        }
	}

	@Override
    public void onPause() {
		super.onPause();
        if (carSliding != null) {
            carSliding.hide();
        }
	}

	@Override
	protected void departureAddressChanged(DepartureAddress add) {
		if (null != add && add.address != null) {
			Address address = add.address;
			// A zero latitude or longitude counts as no position and is not rendered. Rendering is
			// also skipped when there is no component, before enter or after leave.
			if (address.latitude != 0 && address.longitude != 0 && carSliding != null) {
                carSliding.render(new LatLng(address.latitude, address.longitude));
            }
		}
	}

	@Override
	public void doBestView(Padding padding) {
		if (!isSceneValid || mPin.getPinLatlng(false) == null) {
		}
	}
	
	@Override
	protected Float getDefaultZoomLevel() {
		return Float.valueOf(18.0f);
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
	@Override
	public void resetToCurrentLatlng(Padding customPadding) {
		super.resetToCurrentLatlng(customPadding);
        if (carSliding != null) {
            // After the camera goes back to the current location, the component's capacity request
            // is removed.
            carSliding.removeCapicityRequest();
        }
	}
}
