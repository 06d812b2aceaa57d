/*
 * Answers two yes/no questions that GuaEndServiceSubPageNavigator uses to decide whether the
 * activity popups have anything to show: whether the current order's coupon info holds at least
 * one share entry, and whether the ending banner list is non-empty.
 */
package com.garmetro.guarana.component.subpagenavigator;

import android.content.Context;

import com.didi.hotpatch.Hack;
import com.didi.travel.psnger.model.response.CarOrder;
import com.didi.travel.psnger.model.response.MisBannerItemModel;
import com.didi.travel.psnger.model.response.ScarShareCommonModel;
import com.didi.travel.psnger.store.DDTravelOrderStore;
import com.garmetro.guarana.biz.misoperation.CommonMisBannerController;
import com.garmetro.guarana.biz.misoperation.MisCondition;

import java.util.List;

class SubPageUtil {

    private static final String TAG = "SubPageUtil";

    SubPageUtil() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static boolean hasShareCoupons() {
        CarOrder order = DDTravelOrderStore.getOrder();
        if (order == null || order.payResult == null || order.payResult.couponInfo == null) {
            return false;
        }

        // Same null chain as GuaSharePresenter.hasShareModels, but nothing is stored or logged.
        List<ScarShareCommonModel> shareModels = order.payResult.couponInfo.mShareModelList;
        return shareModels != null && shareModels.size() != 0;
    }

    public static boolean hasEndingBanner(Context context) {
        // A new controller is made per call; a null or empty model list for the 316 /
        // "didipas_ending_banner" condition counts as no banner.
        CommonMisBannerController misBannerController = new CommonMisBannerController(context);
        List<MisBannerItemModel> itemList = misBannerController.getModelList(MisCondition.getCondition(316,
                "didipas_ending_banner"));
        return itemList != null && itemList.size() != 0;
    }
}
