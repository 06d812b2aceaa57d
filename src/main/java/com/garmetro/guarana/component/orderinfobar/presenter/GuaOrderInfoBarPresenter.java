/*
 * Fills the order info bar from the stored order when the presenter is added. It shows the
 * creation time in a pattern taken from resources, then the start and end addresses, and posts an
 * event to close an instant-messaging session.
 */
package com.garmetro.guarana.component.orderinfobar.presenter;

import android.content.Context;
import android.os.Bundle;

import com.didi.hotpatch.Hack;
import com.didi.onecar.base.EventPublisher;
import com.didi.onecar.component.orderinfobar.presenter.OrderInfoBarPresenter;
import com.didi.sdk.util.TextUtil;
import com.didi.travel.psnger.model.response.CarOrder;
import com.didi.travel.psnger.store.DDTravelOrderStore;
import com.garmetro.guarana.R;

import java.text.SimpleDateFormat;
import java.util.Date;

public class GuaOrderInfoBarPresenter extends OrderInfoBarPresenter {

    public GuaOrderInfoBarPresenter(Context context) {
        super(context);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    protected void onAdd(Bundle bundle) {
        // With no stored order, nothing is set and no event is posted.
        CarOrder order = DDTravelOrderStore.getOrder();
        if (order != null) {
            EventPublisher.getInstance().post("im_close_session");
            // The pattern comes from the date_format string resource, and createTime is read as
            // milliseconds since the epoch by Date.
            SimpleDateFormat format = new SimpleDateFormat(mContext.getString(R.string.date_format));
            mView.setFirstText(format.format(new Date(order.createTime)));
            if (order.startAddress != null) {
                // The display name is preferred, and the plain name is used when it is empty; a
                // null address leaves the second text unset.
                mView.setSecondText(TextUtil.isEmpty(order.startAddress.getDisplayName()) ? order.startAddress.getName() : order.startAddress.getDisplayName());
            }
            if (order.endAddress != null) {
                mView.setThirdText(TextUtil.isEmpty(order.endAddress.getDisplayName()) ? order.endAddress.getName() : order.endAddress.getDisplayName());
            }
        }
    }

}
