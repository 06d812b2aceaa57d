/*
 * Carries the parameters for a station status request: station id, estimate trace id, city area,
 * passenger count and order id.
 */
package com.didi.travel.psnger.model.request;

import com.didi.travel.psnger.net.base.BaseObject;

/**
 * 站点状态接口请求参数实体类
 */

public class StationStatusRequestModel extends BaseObject{

    /**
     * The fields start as empty strings, but the constructor overwrites each one with whatever it
     * is passed, including null.
     */
    public String stationId = "";
    /**
     * 估价Id
     */
    public String estimateTraceId = "";

    /**
     * 实时定位城市Id
     */
    public String area = "";

    /**
     * 下单乘客个数
     */
    public int psgerCount = 0;

    /**
     * 订单id
     */
    public String orderId = "";

    public StationStatusRequestModel(String stationId, String estimateTraceId, String area, int psgerCount, String orderId) {
        this.stationId = stationId;
        this.estimateTraceId = estimateTraceId;
        this.area = area;
        this.psgerCount = psgerCount;
        this.orderId = orderId;
    }
}
