/*
 * Fetches bicycles near a departure address and answers through the given callback.
 */
package com.didi.map.flow.scene.mainpage.ofo.contract;

import com.didi.map.model.DepartureAddress;

public interface IOfoQuery {

    void doQuery(DepartureAddress departureAddress, IOfoDataCallback ofoDataCallback);
}
