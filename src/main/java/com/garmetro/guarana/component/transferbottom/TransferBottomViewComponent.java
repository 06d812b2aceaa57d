/*
 * Replaces the transfer bottom bar's presenter with the local TransferBottomViewPresenter, built
 * from the business context's Android context.
 */
package com.garmetro.guarana.component.transferbottom;

import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.component.transferbottom.TransferBottomComponent;
import com.didi.onecar.component.transferbottom.presenter.TransferBottomPresenter;

public class TransferBottomViewComponent extends TransferBottomComponent {

    @Override
    protected TransferBottomPresenter onCreatePresenter(ComponentArgs args) {
        return new TransferBottomViewPresenter(args.businessContext.getContext());
    }
}
