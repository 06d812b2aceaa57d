package com.didi.onecar.component.imentrance.presenter;

import android.content.Context;

import com.didi.beatles.im.access.IMEngine;
import com.didi.beatles.im.module.entity.IMSession;
import com.didi.onecar.base.IPresenter;
import com.didi.onecar.component.imentrance.model.IMEntranceModel;
import com.didi.onecar.component.imentrance.view.IMEntranceView;

/**
 * The message entry's presenter: {@link #bind} names the order and the driver to chat with, and a
 * tap opens that chat with the IM module. A business subclass fetches the chat's secret first.
 */
public abstract class AbsIMEntrancePresenter extends IPresenter<IMEntranceView> implements IMEntranceView.IMEntranceClickListener {

    private IMSession businessParam;

    public AbsIMEntrancePresenter(Context context) {
        super(context);
    }

    /**
     * Sets the chat up for the model's order and driver.
     */
    protected void bind(IMEntranceModel model) {
        IMSession session = new IMSession();
        session.setOrderId(model.orderId);
        session.setBusinessId(model.productId);
        session.setPeerName(model.driverName);
        session.setPeerAvatar(model.avatarUrl);
        try {
            session.setPeerUid(Long.parseLong(model.driverId));
        } catch (NumberFormatException e) {
            session.setPeerUid(0);
        }
        businessParam = session;
    }

    /**
     * The chat the entry opens (its secret included), or null before {@link #bind}.
     */
    protected IMSession getBusinessParam() {
        return businessParam;
    }

    /**
     * Opens the chat with the driver; nothing happens before {@link #bind}.
     */
    @Override
    public void onIMEntranceClicked() {
        startIMActivity();
    }

    /**
     * Opens the chat page for the bound session; nothing happens before {@link #bind}.
     */
    protected void startIMActivity() {
        if (businessParam != null) {
            IMEngine.getInstance(mContext).openSession(businessParam);
        }
    }
}
