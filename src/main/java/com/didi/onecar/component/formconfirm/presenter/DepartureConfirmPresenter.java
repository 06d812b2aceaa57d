/*
 * Presenter base that lets subclasses fill the three text rows and choose the style of the
 * departure confirmation view. Each call is forwarded to mView.
 */
package com.didi.onecar.component.formconfirm.presenter;

import android.content.Context;
import android.support.annotation.StringRes;

import com.didi.hotpatch.Hack;
import com.didi.onecar.base.IPresenter;
import com.didi.onecar.component.formconfirm.view.IDepartureConfirmView;

public abstract class DepartureConfirmPresenter extends IPresenter<IDepartureConfirmView> {
    public DepartureConfirmPresenter(Context context) {
        super(context);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }


    protected void setTopMessage(@StringRes int messageRes) {
        mView.setTopMessage(messageRes);
    }

    /**
     * Only the String form of the middle message is wrapped here, while the top and bottom rows
     * take string resource ids.
     */
    protected void setMiddleMessage(String message) {
        mView.setMiddleMessage(message);
    }

    protected void setBottomMessage(@StringRes int messageRes) {
        mView.setBottomMessage(messageRes);
    }
    protected void setStyle(IDepartureConfirmView.Style style){
     mView.setStyle(style);
    }

}
