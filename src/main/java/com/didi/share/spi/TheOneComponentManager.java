package com.didi.share.spi;

import com.didi.commoninterfacelib.ServiceProviderManager;

/**
 * The components (the @ServiceProvider implementations of an interface) by the name the push and
 * share code use; ServiceProviderManager finds and keeps them.
 */
public class TheOneComponentManager {
    private static final TheOneComponentManager INSTANCE = new TheOneComponentManager();

    private TheOneComponentManager() {
    }

    public static TheOneComponentManager getInstance() {
        return INSTANCE;
    }

    /**
     * The first registered implementation of service, the same one on every call; null when none
     * is registered.
     */
    public <S> S getComponent(Class<S> service) {
        return ServiceProviderManager.getInstance().getComponent(service);
    }
}
