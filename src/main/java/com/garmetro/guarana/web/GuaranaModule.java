package com.garmetro.guarana.web;

import com.didi.onehybrid.BaseHybridModule;
import com.didi.onehybrid.container.HybridableContainer;

/**
 * The business's bridge module, exported to web pages as "GulfstreamModule" by
 * GuaApplicationDelegate; each page's bridge makes its own instance with the page's container.
 */
public class GuaranaModule extends BaseHybridModule {

    public GuaranaModule(HybridableContainer container) {
        super(container);
    }
}
