/*
 * Builds an intent for a web help page about cancelling the current order, and can start it.
 * openHelpPage delegates to createHelpIntent. That method reads the stored order and assembles a
 * query-style parameter string. It wraps the string and a fixed URL in a WebViewModel, which is
 * passed to WebActivity as an intent extra. When no order is stored, no intent is produced and
 * nothing is started.
 */
package com.didi.onecar.business.car.support;

import android.content.Context;
import android.content.Intent;

import com.didi.sdk.webview.WebActivity;
import com.didi.sdk.webview.WebViewModel;
import com.didi.travel.psnger.model.response.CarOrder;
import com.didi.travel.psnger.store.DDTravelOrderStore;

/**
 * 订单取消帮助
 */
public class CancelHelpNavigator {

    public static final String CANCEL_RESULT_KEY = "cancel_result";
    public static final int CANCEL_HELP_REQUEST_CODE = 200;

    public CancelHelpNavigator() {

    }

    public static void openHelpPage(Context context) {
        // Defaults include to false, so the page receives includeCancel=0.
        openHelpPage(context, false);
    }

    public static void openHelpPage(Context context, boolean include) {
        Intent intent = createHelpIntent(context, include);
        if (intent != null)
            context.startActivity(intent);
    }

    public static Intent createHelpIntent(Context context, boolean include) {
        // With no stored order there is no product id or order id to send, so this returns null
        // and openHelpPage skips startActivity.
        CarOrder valideOedr = DDTravelOrderStore.getOrder();
        if (valideOedr == null) {
            return null;
        }

        StringBuilder cusBuilder = new StringBuilder();
        cusBuilder.append("&flier=").append(1);//flier
        cusBuilder.append("&entrance=").append(1);//入口
        // For example, include=true makes the string begin
        // "&flier=1&entrance=1&includeCancel=1&business_id=".
        String includeCancel = include ? "1" : "0";//是否加取消
        cusBuilder.append("&includeCancel=").append(includeCancel);
        cusBuilder.append("&business_id=").append(valideOedr.productid);
        // Appends token, oid, location, entry and city id, but only when WebParamsManager's entry
        // was set above zero; otherwise this adds an empty string.
        cusBuilder.append(WebParamsManager.getInstance().buildCustomParams(context, valideOedr.oid));
        cusBuilder.append("&car_level=" + valideOedr.carLevel.getCarTypeId());

        WebViewModel toWebViewModel = new WebViewModel();
        toWebViewModel.isPostBaseParams = true;
        toWebViewModel.isSupportCache = false;
        toWebViewModel.isFromBuiness = true;
        toWebViewModel.customparams = cusBuilder.toString();
        toWebViewModel.url = "https://help.taxi-app.example/static/brazilHelpIndex.html";

        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("web_view_model", toWebViewModel);
        return intent;
    }

}
