/*
 * Supplies the bill-rule component: it creates the bill-info view by inflating it into the given
 * container with the business context's Android context, and adds no binding logic and creates no
 * presenter of its own.
 */
package com.didi.onecar.component.billinfo;

import android.view.ViewGroup;

import com.didi.onecar.base.BaseComponent;
import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.component.billinfo.presenter.BillInfoPresenter;
import com.didi.onecar.component.billinfo.view.BillInfoViewImpl;
import com.didi.onecar.component.billinfo.view.BillInfoViewInterface;

/**
 * <p>Description:计费规则
 * </p>
 */

public class BillInfoComponent2 extends BaseComponent<BillInfoViewInterface, BillInfoPresenter>{
    @Override
    protected void bind(ComponentArgs args, BillInfoViewInterface billInfoViewInterface,
                        BillInfoPresenter billInfoPresenter) {

    }

    @Override
    protected BillInfoViewInterface onCreateView(ComponentArgs args, ViewGroup containerView) {
        // The view takes its Android context from the business context inside the arguments, not
        // from the container view.
        return new BillInfoViewImpl(args.businessContext.getContext(), containerView);
    }

    @Override
    protected BillInfoPresenter onCreatePresenter(ComponentArgs args) {
        return null;
    }

}
