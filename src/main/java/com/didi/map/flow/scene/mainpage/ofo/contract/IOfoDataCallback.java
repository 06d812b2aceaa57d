/*
 * Delivers a bicycle query's result. The scene drops a success whose address no longer matches the
 * current departure point, and clears its markers on failure.
 */
package com.didi.map.flow.scene.mainpage.ofo.contract;

import com.didi.map.flow.scene.mainpage.ofo.model.OfoBicycleInfo;
import com.didi.map.model.DepartureAddress;

import java.util.ArrayList;

public interface IOfoDataCallback {

    /**
     * 请求车辆数据成功
     *
     * @param address  上车地址
     * @param bicycles 车辆列表
     */
    void onSuccess(DepartureAddress address, ArrayList<OfoBicycleInfo> bicycles);

    /**
     * 请求车辆数据失败
     */
    void onFailure();
}
