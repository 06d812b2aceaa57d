/*
 * Presenter group for the home view. On add it subscribes to a page-forward event and three
 * business-change events, requests car config, starts city tracking and registers for MIS config
 * events; onRemove undoes each of these. Forward events become fragment navigation, and business
 * changes go to the view and then to the page switcher. City tracking is paused when leaving or
 * hiding the page and resumed on return or show, and returning home also schedules a view refresh
 * and re-reads the city from location.
 */
package com.didi.onecar.template.home;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.didi.onecar.base.EventBus2;
import com.didi.onecar.base.PresenterGroup;
import com.didi.onecar.data.home.FormStore;
import com.didi.onecar.util.BusinessHelper;
import com.didi.onecar.util.CityTracker;
import com.didi.onecar.util.Logger2;
import com.didi.sdk.app.BusinessContext;
import com.didi.sdk.event.EventReceiver;
import com.didi.sdk.event.ThreadMode;
import com.didi.sdk.misconfig.store.MisConfigStore;
import com.didi.sdk.misconfig.store.MisUpdateEvent;
import com.didi.travel.psnger.store.DDTravelConfigStore;
import com.garmetro.guarana.net.CarRequest;
import com.garmetro.guarana.utils.GuaOmegaUtils;

import java.io.Serializable;

public class HomePresenterGroup extends PresenterGroup<HomeView> {

    /**
     * The target fragment class travels inside the bundle and is removed before forwarding, so the
     * new page receives only the remaining extras; other event names and non-Class values are
     * ignored.
     */
    private EventBus2.EventListener2<Bundle> forwardListener = new EventBus2.EventListener2<Bundle>() {
        @Override
        public void onEvent(String s, Bundle event) { handleForward(s, event); }

        public void handleForward(String s, Bundle event) {
            if (TextUtils.equals(s, "event_home_page_forward")) {
                Serializable c = event.getSerializable("extra_forward_fragment_class");
                if (c instanceof Class<?>) {
                    event.remove("extra_forward_fragment_class");
                    Class<?> byClass = (Class<?>) c;
                    forward((Class<? extends Fragment>) byClass, event);
                }
            }
        }
    };

    /**
     * One listener serves three event names; a null context is logged and dropped, otherwise the
     * view is updated before the page switcher.
     */
    private EventBus2.EventListener2<BusinessContext> businessListener = new EventBus2.EventListener2<BusinessContext>() {
        @Override
        public void onEvent(String s, BusinessContext event) { handleBusinessChange(s, event); }

        public void handleBusinessChange(String s, BusinessContext event) {
            if (event != null) {
                mView.onBusinessContextChanged(event);
                getPageSwitcher().setBusinessContext(event);
            } else { Logger2.log("change businesscontext >>error>> null"); }
        }
    };

    /**
     * Only the Context is passed to super, so businessContext must not be null.
     */
    public HomePresenterGroup(BusinessContext businessContext, Bundle arguments) { super(businessContext.getContext(), arguments); }

    @Override
    protected void onAdd(Bundle arguments) {
        subscribe("event_home_page_forward", forwardListener);
        subscribe("event_change_business_mis", businessListener);
        subscribe("event_change_business_create_order", businessListener);
        subscribe("event_change_business_home", businessListener);
        requestCarConfig();
        // Each city change requests car config again with the current version and refreshes MIS
        // config with the new coordinates and city id.
        CityTracker.getInstance().start(mContext, new CityTracker.CityChangeListener() {
            @Override
            public void onCityChanged(double latitude, double longitude, int cityId) {
                requestCarConfig();
                MisConfigStore.getInstance().refresh(latitude, longitude, cityId);
            }
        });
        // Registration lets onReceive below get MisUpdateEvent; onRemove removes it again.
        MisConfigStore.getInstance().registerReceiver(this);
        //AB测试
        GuaOmegaUtils.omegaABTestForCreateCardPage("Brazil_homepage_show");
    }

    @Override
    protected void onRemove() {
        unsubscribe("event_home_page_forward", forwardListener);
        unsubscribe("event_change_business_mis", businessListener);
        unsubscribe("event_change_business_create_order", businessListener);
        unsubscribe("event_change_business_home", businessListener);
        CityTracker.getInstance().stop();
        MisConfigStore.getInstance().removeReceiver(this);
    }

    @Override
    protected void onLeaveHome() {
        CityTracker.getInstance().setEnabled(false);
        Logger2.log(" current formstore " + FormStore.getInstance().bizLine + ": business " + BusinessHelper.getCurrentBusinessId());
    }

    @Override
    protected void onBackHome(Bundle bundle) {
        notifyViewUpdate();
        CityTracker.getInstance().setEnabled(true);
        Logger2.log(" current formstore " + FormStore.getInstance().bizLine + ": business " + BusinessHelper.getCurrentBusinessId());
        // Tracking is re-enabled first, then the city is re-read from the current location.
        CityTracker.getInstance().updateCityFromLocation();
    }

    @Override
    protected void onPageHide() {
        super.onPageHide();
        CityTracker.getInstance().setEnabled(false);
        Logger2.log(" current formstore " + FormStore.getInstance().bizLine + ": business " + BusinessHelper.getCurrentBusinessId());
    }

    @Override
    protected void onPageShow() {
        super.onPageShow();
        CityTracker.getInstance().setEnabled(true);
        Logger2.log(" current formstore " + FormStore.getInstance().bizLine + ": business " + BusinessHelper.getCurrentBusinessId());
    }

    /**
     * Sends the locally stored config version, with a null callback.
     */
    private void requestCarConfig() { CarRequest.getConfig(mContext, DDTravelConfigStore.getInstance().getCarConfigVersion(), null); }

    private void notifyViewUpdate() {
        // Posted through mUIHandler, so the view's scheduleUpdate is called on the UI thread.
        mUIHandler.post(new Runnable() {
            @Override
            public void run() { mView.scheduleUpdate(); }
        });
    }

    /**
     * MIS配置更新时通知配置变更
     */
    @EventReceiver(ThreadMode.Async)
    private void onReceive(MisUpdateEvent misConfigUpdate) {
        Logger2.trace("lmfmis gua home onReceive:" + misConfigUpdate.getEvent());
        // Runs on an async thread per the annotation; only "mis_config_update" is re-broadcast as
        // "event_one_conf_change", and other events are only traced.
        if ("mis_config_update".equals(misConfigUpdate.getEvent())) {
            EventBus2.getInstance().post("event_one_conf_change");
        }
    }
}
