package com.didi.sdk.map;

import com.didichuxing.foundation.spi.ServiceLoader;

/**
 * Asks the LocateKeepers the app registers (service providers) whether locating must go on while
 * the app is in the background.
 */
public class LocateKeeperImpl implements LocateKeeper {

    private static final LocateKeeperImpl instance = new LocateKeeperImpl();

    public static LocateKeeperImpl getInstance() {
        return instance;
    }

    /**
     * True when any registered keeper wants locating kept on.
     */
    @Override
    public boolean keepLocate() {
        for (LocateKeeper keeper : ServiceLoader.load(LocateKeeper.class)) {
            if (keeper != null && keeper.keepLocate()) {
                return true;
            }
        }
        return false;
    }
}
