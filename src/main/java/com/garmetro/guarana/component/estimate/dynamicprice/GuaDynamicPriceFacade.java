package com.garmetro.guarana.component.estimate.dynamicprice;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;

import com.didi.onecar.util.Logger2;

/**
 * Opens the dynamic price page (the estimate's H5 page telling of a raised price) over the form, in
 * a {@link GuaDynamicWebPopupWindow} from the bottom of the window. Posting "estimate_dynamic" on
 * the event bus closes it.
 */
public class GuaDynamicPriceFacade {
    private final Context context;

    public GuaDynamicPriceFacade(Context context) {
        this.context = context;
    }

    /**
     * Shows the page at {@code url} as a tip over {@code parent}'s window for the business
     * {@code bizCode}. Returns whether it is showing: false without an Activity, a parent or a url.
     */
    public boolean showTips(View parent, int bizCode, String url, GuaDynamicUpdatePriceListener listener) {
        if (!(context instanceof Activity) || parent == null || TextUtils.isEmpty(url)) {
            return false;
        }
        Logger2.log("GuaDynamicPriceFacade", "dynamic price of business " + bizCode + ": " + url);
        GuaDynamicWebPopupWindow popupWindow = new GuaDynamicWebPopupWindow(context, true);
        popupWindow.setDynamicUrl(url);
        popupWindow.setListeners(listener);
        popupWindow.showAtLocation(parent, Gravity.BOTTOM);
        return popupWindow.isShow();
    }
}
