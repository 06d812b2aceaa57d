/*
 * Top presenter for the confirm page. Once added, it listens on the event bus for title and
 * business changes and pushes them into its ConfirmView. Business changes also go to the page
 * switcher, and removal unsubscribes the same listeners.
 */
package com.didi.onecar.template.confirm;

import android.content.Context;
import android.os.Bundle;

import com.didi.onecar.base.EventBus2;
import com.didi.onecar.base.PresenterGroup;
import com.didi.sdk.app.BusinessContext;
import com.garmetro.guarana.utils.GuaOmegaUtils;

public class ConfirmPresenter extends PresenterGroup<ConfirmView> {
    public ConfirmPresenter(Context context, Bundle bundle) {
        super(context, bundle);
    }

    @Override
    protected void onAdd(Bundle bundle) {
        super.onAdd(bundle);
        // Subscriptions start here and must stay paired, event by event, with unsubscribeEvents in
        // onRemove, or the listeners outlive the page.
        subscribeEvents();
        GuaOmegaUtils.omegaABTestForCreateCardPage("Brazil_route_show");
    }

    private void subscribeEvents() {
        subscribe("event_set_title", titleListener);
        subscribe("event_change_business_mis", businessListener);
        // Both business events share one listener, so either event name leads to the same view and
        // page-switcher update.
        subscribe("event_change_business_tab", businessListener);
    }

    @Override
    protected void onRemove() {
        super.onRemove();
        unsubscribeEvents();
    }

    private void unsubscribeEvents() {
        unsubscribe("event_set_title", titleListener);
        unsubscribe("event_change_business_mis", businessListener);
        unsubscribe("event_change_business_tab", businessListener);
    }


    private EventBus2.EventListener2<String> titleListener = new EventBus2.EventListener2<String>() {
        @Override
        public void onEvent(String key, String title) {
            mView.setTitle(title);
        }
    };

    private EventBus2.EventListener2<BusinessContext> businessListener = new EventBus2.EventListener2<BusinessContext>() {
        @Override
        public void onEvent(String key, BusinessContext businessContext) {
            // A null context is dropped, leaving the view and the page switcher on their previous
            // business.
            if (businessContext != null) {
                mView.updateBusinessContext(businessContext);
                getPageSwitcher().setBusinessContext(businessContext);
            }
        }
    };
}
