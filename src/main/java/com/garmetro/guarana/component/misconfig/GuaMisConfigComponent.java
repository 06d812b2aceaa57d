/*
 * Card component factory that creates the home-page operation card presenter from the component's
 * business context. Its bind step adds no view wiring.
 */
package com.garmetro.guarana.component.misconfig;

import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.base.ViewProvider;
import com.didi.onecar.component.card.MisCardViewFactory;
import com.didi.onecar.component.card.presenter.ScrollCardPresenter;
import com.garmetro.guarana.component.misconfig.presenter.GuaHomeMisConfigPresenter;

public class GuaMisConfigComponent extends MisCardViewFactory {
    @Override
    protected void bind(ComponentArgs args, ViewProvider parent, ScrollCardPresenter presenter) {
    }

    @Override
    protected ScrollCardPresenter onCreatePresenter(ComponentArgs args) {
        // One business context supplies both the presenter's business context argument and,
        // through getContext, its Context.
        return new GuaHomeMisConfigPresenter(args.businessContext,
                args.businessContext.getContext());
    }
}
