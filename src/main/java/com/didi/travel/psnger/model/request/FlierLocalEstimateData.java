/*
 * Holds the estimate items for a quote near the departure point: a pool item, a normal item, and
 * currentItem for the best one.
 */
package com.didi.travel.psnger.model.request;

import com.didi.travel.psnger.model.response.EstimateItem;

/**
 * 飞客出站即down相关估价数据(普通车和拼车单)
 */

public class FlierLocalEstimateData {

    /**
     * pool、专车(包含时间选择)、快车(包含时间选择)
     * 机场接机、站点接机、跨域都是pool
     */
    public EstimateItem mPoolItem;

    /**
     * 专车(不包含时间选择)、快车(不包含时间选择)
     */
    public EstimateItem mNormalItem;


    /**
     *最优估价item对象
     */
    public EstimateItem currentItem;


    public FlierLocalEstimateData() {
    }
}
