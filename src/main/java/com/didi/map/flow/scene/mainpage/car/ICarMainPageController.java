package com.didi.map.flow.scene.mainpage.car;

import com.didi.map.flow.scene.mainpage.IMainPageSceneController;

/**
 * What the host of the car main page scene controls: the departure pin, its bubble, the address
 * selection and the best view (see IMainPageSceneController).
 */
public interface ICarMainPageController extends IMainPageSceneController {
}
