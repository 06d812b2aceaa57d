/*
 * Presenter group for the on-service screen. It subscribes two event-bus listeners in onAdd and
 * unsubscribes the same listener fields in onRemove, so both must stay the same instances for the
 * whole lifetime. The "on_service" listener turns two data strings into a bottom-bar call that is
 * posted to mUIHandler. The collapsable listener passes its Boolean straight to the view. The
 * collapsed flag is persisted through SharedPrefsHelper under mContext.
 */
package com.didi.onecar.template.onservice;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.didi.onecar.base.EventBus2;
import com.didi.onecar.base.IPresenter;
import com.didi.onecar.base.PresenterGroup;
import com.didi.onecar.base.SharedPrefsHelper;

public class OnServicePresenter extends PresenterGroup<OnServiceView> {

    public OnServicePresenter(Context context, Bundle bundle) {
        super(context, bundle);
    }

    @Override
    protected void onAdd(Bundle bundle) {
        super.onAdd(bundle);
        subscribe("on_service", onServiceEventListener);
        subscribe("event_driver_bar_collapsable", bottomBarCollapsableListener);

        // A null bundle or a missing key falls back to a hidden back button, so the view is always
        // set one way or the other.
        if (bundle != null && bundle.containsKey(OnServiceExtras.EXTRA_SHOW_BACK_BUTTON)) {
            mView.setBackVisible(bundle.getBoolean(OnServiceExtras.EXTRA_SHOW_BACK_BUTTON));
        } else {
            mView.setBackVisible(false);
        }

    }

    /**
     * Reads the persisted flag on every call and does not cache it, so writes from other
     * presenters show up here.
     */
    public boolean isBottomBarCollapsable() {
        return SharedPrefsHelper.isBottomBarCollapsed(mContext);
    }

    public void setBottomBarCollapsable2(boolean collapsable) {
        SharedPrefsHelper.setBottomBarCollapsed(mContext, collapsable);
    }

    @Override
    protected void onRemove() {
        super.onRemove();
        unsubscribe("on_service", onServiceEventListener);
        unsubscribe("event_driver_bar_collapsable", bottomBarCollapsableListener);
    }


    @Override
    public boolean onBackPressed(IPresenter.BackType topType) {
        return true;
    }


    /**
     * The view call runs later through mUIHandler rather than inside the event callback. The flag
     * is captured as final for the Runnable.
     */
    private void postBottomBarExpansion(final boolean expand) {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                mView.expandOrCollapseBottomBar(expand);
            }
        });
    }


    private EventBus2.EventListener2<String> onServiceEventListener = new EventBus2.EventListener2<String>() {
        @Override
        public void onEvent(String event, String data) {
            handleEvent(event, data);
        }

        public void handleEvent(String event, String data) {
            if (TextUtils.equals(event, "on_service")) {
                // Only these two data values do anything. Any other value, including null, is
                // ignored. The expand string posts false and the collapse string posts true.
                if (TextUtils.equals(data, "event_expand_bottom_bar")) {
                    postBottomBarExpansion(false);
                } else if (TextUtils.equals(data, "event_collapse_bottom_bar")) {
                    postBottomBarExpansion(true);
                }
            }
        }
    };

    private EventBus2.EventListener2<Boolean> bottomBarCollapsableListener = new EventBus2.EventListener2<Boolean>() {
        @Override
        public void onEvent(String event, Boolean data) {
            handleCollapsable(event, data);
        }

        public void handleCollapsable(String event, Boolean data) {
            // The bus value is forwarded unchanged, with no check of the event name.
            mView.setBottomBarCollapsable(data);
        }
    };
}
