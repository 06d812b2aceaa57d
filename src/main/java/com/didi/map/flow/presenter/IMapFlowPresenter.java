/*
 * Declares the contract a host screen uses to drive the map flow. Each switch2 method replaces the
 * active scene and returns the controller for the scene just entered, which the caller then uses
 * to work with that scene. The other methods handle login, logout, city changes and teardown.
 */
package com.didi.map.flow.presenter;

import com.didi.common.map.model.LatLng;
import com.didi.map.flow.model.LoginInfo;
import com.didi.map.flow.scene.global.ILoginfoGetter;
import com.didi.map.flow.scene.mainpage.MainPageSceneParam;
import com.didi.map.flow.scene.mainpage.car.ICarMainPageController;
import com.didi.map.flow.scene.mainpage.crosscity.CrossCityMainPageSceneParam;
import com.didi.map.flow.scene.mainpage.crosscity.ICrossCityPageController;
import com.didi.map.flow.scene.mainpage.ddriver.DDriverMainPageSceneParam;
import com.didi.map.flow.scene.mainpage.ddriver.IDDriverMainPageController;
import com.didi.map.flow.scene.mainpage.ofo.IOfoSceneController;
import com.didi.map.flow.scene.mainpage.ofo.OfoSceneParam;
import com.didi.map.flow.scene.order.confirm.carpool.CarpoolOrderConfirmSceneParam;
import com.didi.map.flow.scene.order.confirm.carpool.ICarpoolOrderConfirmControler;
import com.didi.map.flow.scene.order.confirm.normal.IOrderConfirmControler;
import com.didi.map.flow.scene.order.confirm.normal.OrderConfirmSceneParam;

/**
 * Interface of Presenter
 */
public interface IMapFlowPresenter {

    /**
     * The implementation shown here does nothing with the login info.
     */
    void onLogin(LoginInfo loginInfo);

    /**
     * In MapFlowPresenter, logging out goes to the address SDK using the map view's context.
     */
    void onLogout();

    /**
     * Leaves the active scene, if there is one, and clears shared components.
     */
    void clear();

    /**
     * Switches to the ofo main page scene, leaving the current one.
     * @param directions the scene parameters
     * @return the function object controlling current scene.
     */

    IOfoSceneController switch2OfoMainPageScene(OfoSceneParam directions);

    IDDriverMainPageController switch2DDriverMainPageScene(DDriverMainPageSceneParam directions);

    IOrderConfirmControler switch2OrderConfirmScene(OrderConfirmSceneParam directions);

    ICarMainPageController switch2CarMainPageScene(MainPageSceneParam directions);

    ICarpoolOrderConfirmControler switch2CarpoolOrderConfirmScene(CarpoolOrderConfirmSceneParam directions);

    ICrossCityPageController switch2CrossCityMainPageScene(CrossCityMainPageSceneParam directions);

    /**
     * Returns the presenter itself so that calls can be chained.
     */
    IMapFlowPresenter setLoginfoGetter(ILoginfoGetter userInfoGetter);

    /**
     * Returns true only when the departure state was reset and the map moved to the new city.
     */
    boolean onCityChange(LatLng latLng, int cityId, boolean force);
}
