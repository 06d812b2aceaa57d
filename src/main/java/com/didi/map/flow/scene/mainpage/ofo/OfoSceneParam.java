/*
 * Scene parameters for the bicycle main page: the base main-page settings plus the bicycle query
 * and click listener. Without a query, the scene never requests bicycles.
 */
package com.didi.map.flow.scene.mainpage.ofo;

import com.didi.map.flow.scene.mainpage.MainPageSceneParam;
import com.didi.map.flow.scene.mainpage.ofo.contract.IOfoClickedListener;
import com.didi.map.flow.scene.mainpage.ofo.contract.IOfoQuery;

public class OfoSceneParam extends MainPageSceneParam {

    /**
     * 车点的数据查询接口
     */
    public IOfoQuery ofoQuery;

    /**
     * 点击车点的监听接口
     */
    public IOfoClickedListener ofoClickedListener;

    public OfoSceneParam() {
        super();
    }
}
