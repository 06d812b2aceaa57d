/*
 * Owns one MapView and at most one active scene. Each switch2 method builds a new scene on the
 * same map view and hands it to SceneSwitcher. The switcher leaves the old scene, enters the new
 * one, and returns it. The presenter keeps that scene as the active one and also returns it to the
 * caller as the scene's controller. Host lifecycle calls pass resume and pause on to the active
 * scene, and onStop saves the map's last position. onDestroy goes through clear. onCityChange
 * rewrites the shared DepartureDB singleton and refits the map when the city id differs.
 */
package com.didi.map.flow.presenter;

import android.os.Bundle;

import com.didi.common.map.MapView;
import com.didi.common.map.model.LatLng;
import com.didi.map.flow.component.ComponentManager;
import com.didi.map.flow.component.departure.DepartureDB;
import com.didi.map.flow.model.LoginInfo;
import com.didi.map.flow.scene.IScene;
import com.didi.map.flow.scene.SceneSwitcher;
import com.didi.map.flow.scene.global.ILoginfoGetter;
import com.didi.map.flow.scene.mainpage.MainPageSceneParam;
import com.didi.map.flow.scene.mainpage.car.CarMainPageScene;
import com.didi.map.flow.scene.mainpage.car.ICarMainPageController;
import com.didi.map.flow.scene.mainpage.crosscity.CrossCityMainPageScene;
import com.didi.map.flow.scene.mainpage.crosscity.CrossCityMainPageSceneParam;
import com.didi.map.flow.scene.mainpage.crosscity.ICrossCityPageController;
import com.didi.map.flow.scene.mainpage.ddriver.DDriverMainPageScene;
import com.didi.map.flow.scene.mainpage.ddriver.DDriverMainPageSceneParam;
import com.didi.map.flow.scene.mainpage.ddriver.IDDriverMainPageController;
import com.didi.map.flow.scene.mainpage.ofo.IOfoSceneController;
import com.didi.map.flow.scene.mainpage.ofo.OfoMainPageScene;
import com.didi.map.flow.scene.mainpage.ofo.OfoSceneParam;
import com.didi.map.flow.scene.order.confirm.carpool.CarpoolOrderConfirmScene;
import com.didi.map.flow.scene.order.confirm.carpool.CarpoolOrderConfirmSceneParam;
import com.didi.map.flow.scene.order.confirm.carpool.ICarpoolOrderConfirmControler;
import com.didi.map.flow.scene.order.confirm.normal.IOrderConfirmControler;
import com.didi.map.flow.scene.order.confirm.normal.OrderConfirmScene;
import com.didi.map.flow.scene.order.confirm.normal.OrderConfirmSceneParam;
import com.didi.map.flow.utils.BestViewUtil;
import com.didi.map.flow.utils.MapUtil;
import com.didichuxing.bigdata.dp.locsdk.DIDILocationManager;
import com.sdk.address.DidiAddressApiFactory;
import com.sdk.poibase.L;

public class MapFlowPresenter implements IMapFlowPresenter {

    /**
     * Set through setLoginfoGetter, which returns this for chaining.
     */
    private ILoginfoGetter loginfoGetter;
    private MapView mapView;
    /**
     * Null before the first switch and after clear. onResume, onPause, clear and onCityChange all
     * check it before use.
     */
    private IScene currentScene;

    public MapFlowPresenter(MapView mapView) {
        this.mapView = mapView;
        if ("debug".equals("release")) {
            DIDILocationManager.getInstance(mapView.getContext()).enableMockLocation(true);
            L.setDebugEnable(true);
        } else {
            L.setDebugEnable(false);
        }
        L.i("mapflow", "aar: %s", "1.0.275");
    }

    @Override
    public IOfoSceneController switch2OfoMainPageScene(OfoSceneParam param) {
        L.i("mapflow", "switch2OfoMainPageScene");
        OfoMainPageScene iScene = new OfoMainPageScene(param, mapView);
        // The new scene is built before the old one leaves. switchScene then calls leave on the
        // old scene and enter on the new one, in that order.
        currentScene = SceneSwitcher.switchScene(currentScene,iScene);
        // The returned object is the same instance now held in currentScene, so controller calls
        // act on the active scene.
        return iScene;
    }

    @Override
    public IDDriverMainPageController switch2DDriverMainPageScene(DDriverMainPageSceneParam param) {
        L.i("mapflow", "switch2DDriverMainPageScene");
        DDriverMainPageScene iScene = new DDriverMainPageScene(param, mapView);
        currentScene = SceneSwitcher.switchScene(currentScene,iScene);
        return iScene;
    }

    @Override
    public IOrderConfirmControler switch2OrderConfirmScene(OrderConfirmSceneParam param) {
        L.i("mapflow", "switch2OrderConfirmScene");
        OrderConfirmScene iScene = new OrderConfirmScene(param, mapView);
        currentScene = SceneSwitcher.switchScene(currentScene,iScene);
        return iScene;
    }

    @Override
    public ICarMainPageController switch2CarMainPageScene(MainPageSceneParam param) {
        L.i("mapflow", "switch2CarMainPageScene");
        CarMainPageScene iScene = new CarMainPageScene(param, mapView);
        currentScene = SceneSwitcher.switchScene(currentScene,iScene);
        return iScene;
    }

    @Override
    public ICarpoolOrderConfirmControler switch2CarpoolOrderConfirmScene(CarpoolOrderConfirmSceneParam param) {
        L.i("mapflow", "switch2CarpoolOrderConfirmScene");
        CarpoolOrderConfirmScene iScene = new CarpoolOrderConfirmScene(param, mapView);
        currentScene = SceneSwitcher.switchScene(currentScene,iScene);
        return iScene;
    }

    @Override
    public ICrossCityPageController switch2CrossCityMainPageScene(CrossCityMainPageSceneParam param) {
        L.i("mapflow", "switch2CrossCityMainPageScene");
        CrossCityMainPageScene iScene = new CrossCityMainPageScene(param, mapView);
        currentScene = SceneSwitcher.switchScene(currentScene,iScene);
        return iScene;
    }

    @Override
    public boolean onCityChange(LatLng currLatlng, int cityId, boolean force){
        // A null position returns false and leaves DepartureDB and the map untouched.
        if(currLatlng==null){
            L.i("mapflow","The city latLng is null");
            return false;
        }
        // While a scene is active, only a forced call goes on. For example, force=false with an
        // active scene returns false at once.
        if (currentScene != null && !force) {
            return false;
        }
        // If the stored city id equals the new one, nothing changes apart from a log line, and the
        // method falls through to return false.
        if (DepartureDB.getInstance().getCityId() == cityId) {
            L.i("mapflow", "The same city id: %s", cityId);
        } else {
            /*
             * 1、切换到中心点地址，不影响场景的最佳视野
             * */
            DepartureDB.getInstance().clear();
            // DepartureDB is cleared first so no stale departure data remains. The new position
            // and city id are then stored, and the result is marked as user-set.
            DepartureDB.getInstance().setRgeoLatlng(currLatlng);
            DepartureDB.getInstance().setCityId(cityId);
            DepartureDB.getInstance().setIsUserSet(true);
            /*
            * 2、切换中心点+最佳视野
            * */
            BestViewUtil.doBestView(mapView.getMap(), false, 18f,
                    currLatlng, MapUtil.getMainPageDefaultPadding(mapView.getContext()));
            // This is the only path that returns true. For example, with stored id 1, no active
            // scene and cityId 2, the state is reset, the map fits to the point at zoom 18 with
            // the main page padding, and the method returns true.
            return true;
        }
        return false;
    }

    @Override
    public void onLogin(LoginInfo loginInfo) {
    }

    @Override
    public void onLogout() {
        // Uses the map view's context, so the view must still be valid when this is called.
        DidiAddressApiFactory.logout(mapView.getContext());
    }

    @Override
    public IMapFlowPresenter setLoginfoGetter(ILoginfoGetter loginfoGetter) {
        this.loginfoGetter = loginfoGetter;
        return this;
    }

    @Override
    public void clear() {
        L.i("mapflow", "clear");
        // currentScene is set to null after leave, so a second clear, for example from onDestroy,
        // does not call leave on the same scene again.
        if (currentScene != null) {
            currentScene.leave();
            currentScene = null;
        }
        // Runs even when no scene is active.
        ComponentManager.getInstance().clear();
    }

    public void onCreate(Bundle savedInstanceState) {
        L.i("mapflow", "onCreate");
    }

    public void onStart() {
        L.i("mapflow", "onStart");
    }

    public void onResume() {
        L.i("mapflow", "onResume");
        // With no active scene, resume is only logged.
        if (currentScene != null) {
            currentScene.onResume();
        }
    }

    public void onPause() {
        L.i("mapflow", "onPause");
        if (currentScene != null) {
            currentScene.onPause();
        }
    }

    public void onStop() {
        L.i("mapflow", "onStop");
        // The position is saved on stop, not on pause.
        MapUtil.saveLastPosition(mapView);
    }

    public void onDestroy() {
        L.i("mapflow", "onDestroy");
        // Same teardown as clear: the scene leaves and the components are cleared.
        clear();
    }
}
