package com.didi.map.flow.scene.mainpage.ddriver.contract;

import com.didi.map.flow.scene.mainpage.ddriver.model.DDriver;
import com.didi.map.model.DepartureAddress;

import java.util.List;

/**
 * The drivers found near the departure the query was made for (req).
 */
public interface IDriverDataCallback {
    void onReady(DepartureAddress req, List<DDriver> drivers);
}
