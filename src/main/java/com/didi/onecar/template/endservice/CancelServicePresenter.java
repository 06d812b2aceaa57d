/*
 * Drives the cancel-service page from its start bundle and from "end_service" bus events. On add,
 * it subscribes the listener and sets back-button visibility, banner and first view from bundle
 * extras. Later events switch between the pay, penalty and pay-success views or expand and
 * collapse the bottom bar, each posted through the UI handler. A stored bottom-bar-collapsed
 * preference backs the service flag and is reset to false on removal.
 */
package com.didi.onecar.template.endservice;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.didi.onecar.base.EventBus2;
import com.didi.onecar.base.IPresenter;
import com.didi.onecar.base.PresenterGroup;
import com.didi.onecar.base.SharedPrefsHelper;

public class CancelServicePresenter extends PresenterGroup<CancelServiceView> {
    public CancelServicePresenter(Context context, Bundle bundle) {
        super(context, bundle);
    }

    @Override
    protected void onAdd(Bundle bundle) {
        subscribe("end_service", endServiceListener);
        initBackButton(bundle);
        initBanner(bundle);
        initFirstView(bundle);
    }

    /**
     * Back stays visible unless the bundle explicitly carries the flag; a missing bundle or a
     * missing key both show it.
     */
    private void initBackButton(Bundle bundle) {
        if (bundle == null) {
            mView.setBackVisible(true);
        } else if (!bundle.containsKey("extra_cancel_service_show_back_button")) {
            mView.setBackVisible(true);
        } else {
            boolean visible = bundle.getBoolean("extra_cancel_service_show_back_button");
            mView.setBackVisible(visible);
        }
    }

    private void initBanner(Bundle bundle) {
        // The banner is only ever shown here, never hidden; an absent or false flag leaves the
        // view as it is.
        if (bundle != null && bundle.containsKey("extra_cancel_service_show_banner")) {
            boolean showBanner = bundle.getBoolean("extra_cancel_service_show_banner");
            if (showBanner) {
                mView.showBannerView();
            }
        }
    }

    private void initFirstView(Bundle bundle) {
        if (bundle != null && bundle.containsKey("extra_cancel_service_first_view")) {
            // The value 2 selects the penalty view with driver bar and 3 the pay view. Any other
            // value, including the default 1, gives the plain penalty view, which is also shown
            // when the key is absent.
            int firstView = bundle.getInt("extra_cancel_service_first_view", 1);
            if(firstView == 2){
                mView.showPenaltyViewWithDriverBar();
            }else if(firstView == 3){
                mView.showPayView();
            }else{
                mView.showPenaltyView();
            }
        } else {
            mView.showPenaltyView();
        }
    }

    /**
     * Reads and writes the bottom-bar-collapsed preference under the service flag name.
     */
    public boolean isServiceEnabled() {
        return SharedPrefsHelper.isBottomBarCollapsed(mContext);
    }

    public void setServiceEnabled(boolean enabled) {
        SharedPrefsHelper.setBottomBarCollapsed(mContext, enabled);
    }

    @Override
    protected void onRemove() {
        // Leaving the page writes false to the collapsed preference.
        SharedPrefsHelper.setBottomBarCollapsed(mContext, false);
        unsubscribe("end_service", endServiceListener);
    }

    private EventBus2.EventListener2<String> endServiceListener = new EventBus2.EventListener2<String>() {
        @Override
        public void onEvent(String key, String event) {
            // Only the "end_service" key acts, and unknown event strings are ignored.
            // "event_goto_pay_entrance" opens the same penalty view as "event_goto_penalty". The
            // expand event passes false and the collapse event passes true to
            // expandOrCollapseBottomBar.
            if (TextUtils.equals(key, "end_service")) {
                if (TextUtils.equals(event, "event_goto_pay")) {
                    showPayPage();
                } else if (TextUtils.equals(event, "event_goto_penalty")) {
                    showPenaltyPage();
                } else if (TextUtils.equals(event, "event_goto_pay_success")) {
                    showPaySuccessPage();
                } else if (TextUtils.equals(event, "event_goto_pay_entrance")) {
                    showPenaltyPage();
                } else if (TextUtils.equals(event, "event_goto_penalty_with_driver")) {
                    showPenaltyWithDriverPage();
                } else if (TextUtils.equals(event, "event_expand_bottom_bar")) {
                    toggleBottomBar(false);
                } else if (TextUtils.equals(event, "event_collapse_bottom_bar")) {
                    toggleBottomBar(true);
                }
            }
        }
    };

    private void showPayPage() {
        // View changes are posted through mUIHandler, so they run on that handler's thread
        // whatever thread published the event.
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                mView.showPayView();
            }
        });
    }

    private void showPaySuccessPage() {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                // Back is forced visible before the success view, overriding the start-bundle
                // setting.
                mView.setBackVisible(true);
                mView.showPaySuccessView();
            }
        });
    }

    private void showPenaltyPage() {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                mView.showPenaltyView();
            }
        });
    }

    private void showPenaltyWithDriverPage() {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                mView.showPenaltyViewWithDriverBar();
            }
        });
    }

    private void toggleBottomBar(final boolean show) {
        mUIHandler.post(new Runnable() {
            @Override
            public void run() {
                mView.expandOrCollapseBottomBar(show);
            }
        });
    }

    @Override
    public boolean onBackPressed(IPresenter.BackType type) {
        // Every back type is consumed here and sends the flow back to the root.
        goBackRoot();
        return true;
    }
}
