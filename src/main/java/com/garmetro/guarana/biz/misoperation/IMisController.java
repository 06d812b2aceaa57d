/*
 * Contract for banner controllers: look up one banner or a list by MisCondition, and record either
 * a show or a user close, chosen by the UPDATE_TYPE constants.
 */
package com.garmetro.guarana.biz.misoperation;

import com.didi.travel.psnger.model.response.MisBannerItemModel;

import java.util.List;

public interface IMisController {

    /**
     * Passed as updateType. CommonMisBannerController answers any other value with -1.
     */
    public static final int UPDATE_TYPE_SHOW_TIMES = 1;

    public static final int UPDATE_TYPE_OPERATOR_STATUS = 2;

    /**
     * 更新banner model
     * @param condition
     * @param updateType
     * @return
     */
    public int updateModel(MisCondition condition, int updateType);


    public MisBannerItemModel getModel(MisCondition condition);
    
    /**
     * 获取多个model
     * @param condition
     * @return
     */
    public List<MisBannerItemModel> getModelList(MisCondition condition);
}
