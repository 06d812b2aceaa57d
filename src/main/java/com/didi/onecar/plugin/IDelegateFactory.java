package com.didi.onecar.plugin;

import android.support.annotation.Keep;

import com.garmetro.guarana.receiver.impl.BaseRecoverProtocol;
import com.didi.sdk.app.BusinessContext;
import com.didi.sdk.app.DidiBroadcastReceiver;
import com.didi.sdk.app.delegate.ActivityDelegate;
import com.didi.sdk.app.delegate.ApplicationDelegate;
import com.didi.sdk.app.delegate.BusinessSwitcher;
import com.didi.sdk.app.delegate.BusinessVisibilityDelegate;
import com.didi.sdk.app.delegate.DepartureAddressChangeDelegate;

/**
 * A plugin factory is responsible for providing the concrete delegates.
 */
@Keep
public interface IDelegateFactory {

    /**
     * @param businessContext business info in plugin
     * @return base recover protocol
     */
    BaseRecoverProtocol createBaseRecoverProtocol(BusinessContext businessContext);

    /**
     * @return departure address change delegate
     */
    DepartureAddressChangeDelegate createDepartureAddressChangeDelegate();

    /**
     * @return business switcher
     */
    BusinessSwitcher createBusinessSwitcher();

    /**
     * @return visibility delegate
     */
    BusinessVisibilityDelegate createBusinessVisibilityDelegate();

    /**
     * @return application delegate
     */
    ApplicationDelegate createApplicationDelegate();

    /**
     * @return activity delegate
     */
    ActivityDelegate createActivityDelegate();

    /**
     * @return plugin's broadcast receiver
     */
    DidiBroadcastReceiver createDidiBroadcastReceiver();
}
