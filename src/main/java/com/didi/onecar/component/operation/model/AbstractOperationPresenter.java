/*
 * Ties the operation panel's visibility to the page's collapse and expand events. When the
 * presenter is added it subscribes two listeners on the event bus, and when it is removed it
 * unsubscribes the same listener instances, so each subscription is paired with its removal. A
 * collapse event clears any tip bubbles and calls the view with true, and an expand event calls it
 * with false. The Boolean event data chooses between an animated change lasting the configured
 * duration and an immediate one.
 */
package com.didi.onecar.component.operation.model;

import android.os.Bundle;

import com.didi.onecar.base.EventBus2;
import com.didi.onecar.base.IPresenter;
import com.didi.onecar.component.operation.view.OperationView;
import com.didi.onecar.util.Logger2;
import com.didi.sdk.app.BusinessContext;
import com.garmetro.guarana.R;

public abstract class AbstractOperationPresenter extends IPresenter<OperationView>
        implements OperationView.ItemClickListener {

    private static final String TAG = "AbsOperationPresenter";
    protected BusinessContext mBusinessContext;

    /**
     * Keeps the business context for subclasses, because the base presenter only receives its
     * Android context.
     */
    public AbstractOperationPresenter(BusinessContext context) {
        super(context.getContext());
        mBusinessContext = context;
    }

    @Override
    protected void onAdd(Bundle savedInstanceState) {
        super.onAdd(savedInstanceState);
        subscribeEvents();
    }

    @Override
    protected void onRemove() {
        super.onRemove();
        unsubscribeEvents();
    }

    private EventBus2.EventListener2 collapseListener = new EventBus2.EventListener2() {

        @Override
        public void onEvent(String event, Object data) {
            // The event data must be a non-null Boolean; any other value fails on the cast or on
            // unboxing in the branch.
            onCollapse(event, (Boolean) data);
        }

        public void onCollapse(String event, Boolean animType) {
            Logger2.log(TAG, "collapse");
            mView.clearTips();
            if (animType) {
                int duration = mContext.getResources().getInteger(
                        R.integer.page_collapse_or_expand_duration_mills);
                mView.setVisibleDelayed(true, duration);
            } else {
                mView.setVisible(true);
            }
        }
    };

    private EventBus2.EventListener2 expandListener = new EventBus2.EventListener2() {

        @Override
        public void onEvent(String event, Object data) {
            onExpand(event, (Boolean) data);
        }

        // Unlike collapse, expand leaves existing tips in place.
        public void onExpand(String event, Boolean animType) {
            Logger2.log(TAG, "expand");
            if (animType) {
                int duration = mContext.getResources().getInteger(
                        R.integer.page_collapse_or_expand_duration_mills);
                mView.setVisibleDelayed(false, duration);
            } else {
                mView.setVisible(false);
            }
        }
    };

    private void subscribeEvents() {
        subscribe("event_collapse", collapseListener);
        subscribe("event_expand", expandListener);
    }

    private void unsubscribeEvents() {
        unsubscribe("event_collapse", collapseListener);
        unsubscribe("event_expand", expandListener);
    }
}
