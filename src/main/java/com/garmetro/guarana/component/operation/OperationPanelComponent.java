/*
 * Creates the operation panel's presenter. It is always a GuaOperationPanelPresenter on the
 * arguments' business context, whatever the type, and args.type is stored as its page id before
 * the base OperationComponent receives it.
 */
package com.garmetro.guarana.component.operation;

import com.didi.hotpatch.Hack;
import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.component.operation.OperationComponent;
import com.didi.onecar.component.operation.model.AbstractOperationPresenter;
import com.didi.sdk.app.BusinessContext;
import com.garmetro.guarana.component.operation.presenter.AbsCommonOperationPanelPresenter;
import com.garmetro.guarana.component.operation.presenter.impl.GuaOperationPanelPresenter;

public class OperationPanelComponent extends OperationComponent {
    public OperationPanelComponent() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    protected AbstractOperationPresenter onCreatePresenter(ComponentArgs args) {
        BusinessContext businessContext = args.businessContext;
        int type = args.type;
        AbsCommonOperationPanelPresenter presenter;
        presenter = new GuaOperationPanelPresenter(businessContext);
        // The type only sets the page id and never selects a different presenter class. It is
        // applied here, before the presenter is handed back.
        presenter.setPageId(type);
        return presenter;
    }
}
