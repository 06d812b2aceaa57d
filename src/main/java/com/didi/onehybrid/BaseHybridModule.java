package com.didi.onehybrid;

import com.didi.onehybrid.container.HybridableContainer;

/**
 * A group of bridge methods. Exported through FusionEngine.export; the bridge of each page makes
 * its own instance with the page's container and calls the methods marked with JsInterface.
 */
public class BaseHybridModule {

    private final HybridableContainer hybridContainer;

    public BaseHybridModule(HybridableContainer container) {
        this.hybridContainer = container;
    }

    public HybridableContainer getHybridContainer() {
        return hybridContainer;
    }
}
