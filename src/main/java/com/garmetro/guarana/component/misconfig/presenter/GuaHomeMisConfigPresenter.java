/*
 * Presenter for the home start-page operation card. It fetches its item data again when the home
 * page changes state or the business changes, and clears the shown data when a fetch for the
 * current city ID does not go through. It subscribes to five events on add and unsubscribes the
 * same five on remove. Items come from the start-page list for the city, and getSpKey returns a
 * fixed key.
 */
package com.garmetro.guarana.component.misconfig.presenter;

import android.content.Context;
import android.os.Bundle;

import com.didi.onecar.base.EventBus2;
import com.didi.onecar.component.card.presenter.MisOperationPresenter;
import com.didi.onecar.component.misoperation.MisXpanelManager;
import com.didi.onecar.component.misoperation.model.MisItemModel;
import com.didi.sdk.app.BusinessContext;

import java.util.List;

public class GuaHomeMisConfigPresenter extends MisOperationPresenter{

    public GuaHomeMisConfigPresenter(BusinessContext businessContext, Context context) {
        super(businessContext, context);
    }

    @Override
    protected void onAdd(Bundle bundle) {
        super.onAdd(bundle);
        subscribeEvents();
    }

    private void subscribeEvents() {
        subscribe("event_home_transfer_to_confirm", transferListener);
        subscribe("event_home_transfer_to_entrance", transferListener);
        subscribe("event_change_business_mis", businessListener);
        subscribe("event_change_business_home", businessListener);
        subscribe("event_change_business_create_order", businessListener);
    }

    private void unsubscribeEvents() {
        unsubscribe("event_home_transfer_to_confirm", transferListener);
        unsubscribe("event_home_transfer_to_entrance", transferListener);
        unsubscribe("event_change_business_mis", businessListener);
        unsubscribe("event_change_business_home", businessListener);
        unsubscribe("event_change_business_create_order", businessListener);
    }

    /**
     * This listener is registered under two keys, and the key check inside repeats both, so any
     * other key it might receive is ignored.
     */
    private EventBus2.EventListener2<EventBus2.EventArgs> transferListener = new EventBus2.EventListener2<EventBus2.EventArgs>() {
        @Override
        public void onEvent(String key, EventBus2.EventArgs o) {
            // Events arriving after the presenter has been removed are dropped before any fetch.
            if (mRemoved) {
                return;
            }
            if ("event_home_transfer_to_confirm".equals(key)
                    || "event_home_transfer_to_entrance".equals(key)) {
                if (!fetchMisXpanelData(getCityID())) {
                    clearMisData();
                }
            }
        }
    };

    private EventBus2.EventListener2<BusinessContext> businessListener = new EventBus2.EventListener2<BusinessContext>() {
        @Override
        public void onEvent(String key, BusinessContext o) {
            // The business context from the event is stored before the fetch, so this presenter's
            // later calls use it. Unlike transferListener, this listener has no mRemoved check.
            mBusinessContext = o;
            if (!fetchMisXpanelData(getCityID())) {
                clearMisData();
            }
        }
    };

    @Override
    protected void onRemove() {
        super.onRemove();
        // Uses the same keys and listener instances as subscribeEvents, so every subscription made
        // in onAdd is removed.
        unsubscribeEvents();
    }

    @Override
    public String getSpKey() {
        return "xpanel_startpage";
    }

    @Override
    public List<MisItemModel> getMisItemList() {
        return MisXpanelManager.getInstance().getStartpageItems(getCityID());
    }
}
