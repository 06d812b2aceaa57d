package com.didi.map.flow.scene.mainpage.ddriver;

import com.didi.map.flow.scene.mainpage.IMainPageSceneController;

/**
 * What the host of the designated-driver main page scene controls (see
 * IMainPageSceneController); the drivers near the departure come from the param's query.
 */
public interface IDDriverMainPageController extends IMainPageSceneController {
}
