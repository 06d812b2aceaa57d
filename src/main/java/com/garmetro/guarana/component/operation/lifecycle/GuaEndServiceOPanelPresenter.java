/*
 * Fills the operation panel once service has ended and handles the help click. When added, it
 * keeps the passed bundle and shows a single help item through the shared panel presenter. On a
 * help click it reads the current order from CarOrderHelper; with no order nothing opens, and
 * status 5 sets web entry 3 before the help page opens.
 */
package com.garmetro.guarana.component.operation.lifecycle;

import android.content.Context;
import android.os.Bundle;

import com.didi.onecar.business.car.support.CancelHelpNavigator;
import com.didi.onecar.business.car.support.WebParamsManager;
import com.didi.onecar.component.operation.a.PanelItem;
import com.didi.onecar.component.operation.view.OperationView;
import com.didi.travel.psnger.model.response.CarOrder;
import com.garmetro.guarana.biz.CarOrderHelper;
import com.garmetro.guarana.component.operation.presenter.impl.GuaOperationPanelPresenter;

import java.util.ArrayList;

/**
 * 服务结束后操作面板Presenter
 */
public class GuaEndServiceOPanelPresenter extends BaseGuaOperationPresenter {
    private Context context;
    private GuaOperationPanelPresenter panelPresenter;
    private OperationView operationView;
    /**
     * Holds the bundle given to onAdd.
     */
    private Bundle arguments;

    public GuaEndServiceOPanelPresenter(Context context, OperationView operationView, GuaOperationPanelPresenter presenter) {
        super(context);
        this.context = context;
        this.operationView = operationView;
        this.panelPresenter = presenter;
    }

    /**
     * Unlike the cancel presenter, loading sets no web entry; an entry is set only at click time.
     */
    private void loadOperations() {
        ArrayList<PanelItem> operations = new ArrayList<>();
        operations.add(PanelItem.HELP_ITEM);
        panelPresenter.setOperations(operations);

    }

    @Override
    public void onAdd(Bundle savedInstanceState) {
        super.onAdd(savedInstanceState);
        // The bundle handed to onAdd is kept as the presenter's arguments.
        this.arguments = savedInstanceState;
        loadOperations();

    }

    @Override
    public void onRemove() {
        super.onRemove();

    }

    @Override
    public void onItemClick(PanelItem item, boolean isUrgent) {
        super.onItemClick(item, isUrgent);
        if (PanelItem.HELP_ITEM.itemId == item.itemId) {
            // The order is read when the click happens, not when the panel loaded.
            CarOrder order = CarOrderHelper.getOrder();
            if (order != null) {
                // Only status 5 changes the web entry; for any other status the help page opens
                // with whatever entry was set before.
                if (5 == order.status) {
                    WebParamsManager.getInstance().setEntry(3);
                }
                CancelHelpNavigator.openHelpPage(context);
            }

        }
    }


}
