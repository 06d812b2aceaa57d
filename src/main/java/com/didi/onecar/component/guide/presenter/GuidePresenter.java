/*
 * Abstract presenter for a GuideView that itself implements all four of the view's listener
 * interfaces, so one object can receive every callback.
 */
package com.didi.onecar.component.guide.presenter;

import android.content.Context;

import com.didi.onecar.base.IPresenter;
import com.didi.onecar.component.guide.view.GuideView;

public abstract class GuidePresenter extends IPresenter<GuideView> implements GuideView.AgreementClickListener,
        GuideView.CheckChangeListener, GuideView.ButtonClickListener, GuideView.PageSelectListener {

    public GuidePresenter(Context context) {
        super(context);
    }

}
