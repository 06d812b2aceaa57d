/*
 * Component that builds an OperationPanelView for the operation panel and, in bind, makes the
 * presenter the view's item click listener. It is abstract, so subclasses supply the presenter.
 */
package com.didi.onecar.component.operation;

import android.view.ViewGroup;

import com.didi.onecar.base.BaseComponent;
import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.component.operation.model.AbstractOperationPresenter;
import com.didi.onecar.component.operation.view.OperationPanelView;
import com.didi.onecar.component.operation.view.OperationView;

public abstract class OperationComponent extends BaseComponent<OperationView, AbstractOperationPresenter> {

    @Override
    protected OperationView onCreateView(ComponentArgs args, ViewGroup container) {
        return new OperationPanelView(args.businessContext, container);
    }

    @Override
    protected void bind(ComponentArgs componentArgs, OperationView view, AbstractOperationPresenter presenter) {
        // From here on, item clicks on the view reach the presenter directly.
        view.setItemClickListener(presenter);
    }
}
