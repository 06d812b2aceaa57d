/*
 * IMisComponent implementation registered through @ServiceProvider, which picks the default MIS
 * config file name from the current locale. The constructor registers this instance with the
 * OneConfStore singleton. onReceive handles CityChangeEvent asynchronously by asking
 * MisConfigStore for a fresh network config for the new city's coordinates and id.
 */
package com.didi.sdk.oneconf;

import com.didi.hotpatch.Hack;
import com.didi.sdk.address.address.entity.Address;
import com.didi.sdk.component.protocol.IMisComponent;
import com.didi.sdk.event.EventReceiver;
import com.didi.sdk.event.ThreadMode;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.misconfig.store.MisConfigStore;
import com.didi.sdk.sidebar.setup.mutilocale.MultiLocaleStore;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

@ServiceProvider(IMisComponent.class)
public class MisComponentImpl implements IMisComponent {

    private Logger logger;

    public MisComponentImpl() {
        logger = LoggerFactory.getLogger("mis-debug");
        OneConfStore.getInstance().register(this);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public boolean canAccessServer() {
        return true;
    }

    @Override
    public String getDefaultCfgFile() {
        // Switching on a String throws NullPointerException if the locale code is null.
        final String localeCode = MultiLocaleStore.getInstance().getLocaleCode();
        String defalutCfg = null;
        switch (localeCode) {
            case "pt-BR":
                defalutCfg = "default_mis_config_guarana.txt";
                break;
            case "en-US":
                defalutCfg = "default_mis_config_guarana_en.txt";
                break;
            // Only "pt-BR" gets the non-"_en" file; "en-US" and every other locale share the "_en"
            // file.
            default:
                defalutCfg = "default_mis_config_guarana_en.txt";
                break;
        }
        return defalutCfg;
    }

    @EventReceiver(ThreadMode.Async)
    private void onReceive(CityChangeEvent event) {
        // Events with any other name are ignored, as is a matching event with a null address.
        if (CityChangeEvent.EVENT_GUARANA_CITY_CHANGE.equals(event.getEvent())) {
            logger.info("receive guarana city changed");
            Address address = event.getAddress();
            if (address != null) {
                MisConfigStore.getInstance().getMisConfigFromNet(address.getLatitude(), address.getLongitude(), address.getCityId(), true);
            }
        }
    }
}
