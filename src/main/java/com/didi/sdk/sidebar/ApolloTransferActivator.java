/*
 * Plugin started by the Swarm runtime that mirrors one remote toggle into OrderNotifyStore. On
 * start it fetches the Application and the toggle service from the bundle context and stores the
 * toggle's current value once. It then listens for toggle state changes and rewrites the stored
 * switch only when the value differs. stop leaves the listener in place.
 */
package com.didi.sdk.sidebar;

import android.app.Application;
import android.content.Context;

import com.didi.sdk.log.Logger;
import com.didi.sdk.ordernotify.OrderNotifyStore;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.observer.OnToggleStateChangeListener;
import com.didichuxing.apollo.sdk.swarm.ToggleService;
import com.didichuxing.swarm.runtime.SwarmPlugin;

import org.osgi.framework.BundleContext;

/**
 * 此类用于观察apolloSdk的开关，发现开关变化后及时同步到store中
 */
public class ApolloTransferActivator extends SwarmPlugin {
    @Override
    public void start(BundleContext bundleContext) throws Exception {
        final Application context = bundleContext.getService(bundleContext.getServiceReference(Application.class));
        ToggleService toggleService = bundleContext.getService(bundleContext.getServiceReference(ToggleService.class));
        // This first save always runs, so the store holds the current value even if no change
        // event ever arrives.
        OrderNotifyStore.saveSwitch(Apollo.getToggle("Entry_BacktoOrder_v5").allow(), context);

        toggleService.addToggleStateChangeListener(new OnToggleStateChangeListener() {
            @Override
            public void onStateChanged() {
                // The listener fires on any toggle change, not just this toggle, which is why
                // syncOrderSwitch compares before saving.
                syncOrderSwitch(context);
            }
        });
    }

    @Override
    public void stop(BundleContext bundleContext) throws Exception {
    }

    private void syncOrderSwitch(Context context) {
        boolean orderSwitch = Apollo.getToggle("Entry_BacktoOrder_v5").allow();
        Logger.t("notify_uncompleted_order").normalLog("receive apollo onStateChanged orderSwitch = " + orderSwitch);

        // The write is skipped when the stored value already matches. For example, a flip of an
        // unrelated toggle leaves the store untouched.
        if(orderSwitch != OrderNotifyStore.orderNotifySwitch(context)){
            OrderNotifyStore.saveSwitch(orderSwitch, context);
        }
    }
}
