/*
 * Lifecycle that every map scene implements. SceneSwitcher calls leave on the old scene and then
 * enter on the new one. MapFlowPresenter forwards onResume and onPause to the active scene.
 */
package com.didi.map.flow.scene;

/**
 * Interface of Scene
 */
public interface IScene {
    String OFO_MAINPAGE_SCENE_ID = "OFO_MAINPAGE_SCENE_ID";
    String DRV_MAINPAGE_SCENE_ID = "DRV_MAINPAGE_SCENE_ID";
    String ORDER_CONFIRM_SCENE = "ORDER_CONFIRM_SCENE";
    String CARPOOL_ORDER_CONFIRM_SCENE = "CARPOOL_ORDER_CONFIRM_SCENE";
    String CAR_MAINPAGE_SCENE_ID = "CAR_MAINPAGE_SCENE_ID";

    String getID();

    void enter();

    void leave();

    void onResume();

    void onPause();

}
