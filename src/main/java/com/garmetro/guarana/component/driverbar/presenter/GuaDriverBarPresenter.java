/*
 * Driver-bar presenter for every type other than 1015. On add, it reads an order source and a
 * serialized order from the bundle, so getOrder can fall back to that order, and then fills the
 * driver data. Contact tips are shown only when the order status is 4001 and pageId is 1010.
 */
package com.garmetro.guarana.component.driverbar.presenter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.didi.travel.psnger.model.response.CarOrder;

public class GuaDriverBarPresenter extends GuaBaseDriverBarPresenter {
    public GuaDriverBarPresenter(Context context, String bizId) {
        super(context, bizId);

    }

    @Override
    protected void onAdd(Bundle bundle) {
        super.onAdd(bundle);
        // The bundle must be non-null here; missing keys give 0 and null.
        orderSource = bundle.getInt("param_order_source", 0);
        mParamOrder = (CarOrder) bundle.getSerializable("param_order_bean");
        setDriverData();
    }

    @Override
    public boolean isContactTipsNeedShown() {
        CarOrder order = getOrder();
        if (order != null && order.status == 4001) {
            if (pageId == 1010) {
                return true;

            }
        }
        return false;
    }

    private void dialPhone(String phone) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        intent.setData(Uri.parse("tel:" + phone));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
        }
    }
}
