/*
 * Fills the operation panel for a cancelled order and handles clicks on it. When added, it hands a
 * list holding only the help item to the shared panel presenter and sets the web entry to 6. A
 * click whose item id matches the help item opens the help page with the stored context.
 */
package com.garmetro.guarana.component.operation.lifecycle;

import android.content.Context;
import android.os.Bundle;

import com.didi.onecar.business.car.support.CancelHelpNavigator;
import com.didi.onecar.business.car.support.WebParamsManager;
import com.didi.onecar.component.operation.a.PanelItem;
import com.didi.onecar.component.operation.view.OperationView;
import com.garmetro.guarana.component.operation.presenter.impl.GuaOperationPanelPresenter;

import java.util.ArrayList;

/**
 * 取消后操作面板Presenter
 */
public class GuaCancelServiceOPanelPresenter extends BaseGuaOperationPresenter {
    private Context context;
    private OperationView operationView;
    private GuaOperationPanelPresenter panelPresenter;

    public GuaCancelServiceOPanelPresenter(Context context, OperationView operationView, GuaOperationPanelPresenter presenter) {
        super(context);
        this.context = context;
        this.operationView = operationView;
        panelPresenter = presenter;
    }

    /**
     * A new list is built on each call and passed to the shared panel presenter, which renders it.
     */
    private void loadOperations() {
        ArrayList<PanelItem> operations = new ArrayList<>();
        operations.add(PanelItem.HELP_ITEM);
        panelPresenter.setOperations(operations);
        // The web entry is set when the panel loads, not on click, so it is already in place when
        // help opens.
        WebParamsManager.getInstance().setEntry(6);
    }

    @Override
    public void onAdd(Bundle savedInstanceState) {
        super.onAdd(savedInstanceState);
        loadOperations();
    }

    @Override
    public void onRemove() {
        super.onRemove();
    }

    @Override
    public void onItemClick(PanelItem item, boolean isCancel) {
        super.onItemClick(item, isCancel);
        // Items are matched by itemId, not by reference, so any PanelItem carrying the help id
        // counts.
        if (PanelItem.HELP_ITEM.itemId == item.itemId) {
            CancelHelpNavigator.openHelpPage(context);
        }
    }
}
