/*
 * Component lookup fields; the strings start as null and both ints as -1.
 */
package com.didi.sdk.componentconfig;

public final class ComponentParam {

    public String componentId = null;

    /** 业务线id*/
    public String productId = null;

    /** 订单类型*/
    public int orderType = -1;

    /** 场景 */
    public String sceneType = null;

    /** 车型级别*/
    public int carLevel = -1;
}
