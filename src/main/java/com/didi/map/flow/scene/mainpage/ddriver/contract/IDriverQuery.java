package com.didi.map.flow.scene.mainpage.ddriver.contract;

import com.didi.map.model.DepartureAddress;

/**
 * The host's source of the designated drivers near a departure, answered through the callback.
 */
public interface IDriverQuery {
    void query(DepartureAddress departureAddress, IDriverDataCallback callback);
}
