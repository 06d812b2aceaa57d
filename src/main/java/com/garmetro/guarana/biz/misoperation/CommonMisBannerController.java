/*
 * Serves banner data to IMisController callers by passing each request to the shared
 * MisOperationEngine, together with the Context given at construction. A null condition is
 * rejected at once, with -1 or null, before the engine is reached. businessId is turned into its
 * decimal string because the engine keys its cache and its queries on a string sid.
 */
package com.garmetro.guarana.biz.misoperation;

import android.content.Context;

import com.didi.travel.psnger.model.response.MisBannerItemModel;

import java.util.List;

public class CommonMisBannerController implements IMisController {

    private MisOperationEngine engine;

    private Context context;

    private static final String LOG_TAG = "CommonMisBannerController";

    public CommonMisBannerController(Context context) {
        this.context = context;

        engine = MisOperationEngine.getInstance();
    }

    @Override
    public int updateModel(MisCondition condition, int updateType) {
        if (condition == null) {
            return -1;
        }

        int ret = -1;
        // Unknown updateType values fall through to default and give -1, the same result as a null
        // condition.
        switch (updateType) {
            case UPDATE_TYPE_SHOW_TIMES:
                ret = engine.updateShowTimes(
                        context,
                        condition.senceId,
                        String.valueOf(condition.businessId),
                        condition.activityId);
                break;
            // Records a user close as status 1 with the current time, which the engine's period
            // check later compares against. condition.activityId must be set here.
            case UPDATE_TYPE_OPERATOR_STATUS:
                ret = engine.updateUserOperatorStatus(
                        context,
                        condition.senceId,
                        String.valueOf(condition.businessId),
                        condition.activityId,
                        1,
                        System.currentTimeMillis());
                break;
            default:
                ret = -1;
                break;

        }

        return ret;
    }

    @Override
    public MisBannerItemModel getModel(MisCondition condition) {
        if (condition == null) {
            return null;
        }

        return engine.getMisBannerItemModel(context, condition);
    }

    @Override
    public List<MisBannerItemModel> getModelList(MisCondition condition) {
        if (condition == null) {
            return null;
        }

        return engine.getMisBannerModelList(context, condition);
    }

}
