/*
 * Plugs the custom scroll card view and presenter into the base component. Both are built from the
 * business context's Android context.
 */
package com.garmetro.guarana.component.scrollcard;

import android.view.ViewGroup;

import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.component.scrollcard.ScrollCardComponent;
import com.didi.onecar.component.scrollcard.presenter.ScrollCardPresenter;
import com.didi.onecar.component.scrollcard.view.ScrollCardView;
import com.garmetro.guarana.component.scrollcard.presenter.GuaScrollCardPresenter;
import com.garmetro.guarana.component.scrollcard.view.GuaScrollCardView;

public class GuaScrollCardComponent extends ScrollCardComponent {
    @Override
    protected ScrollCardView onCreateView(ComponentArgs args, ViewGroup parent) {
        // The presenter casts its view to GuaScrollCardView, so this must stay that type.
        return new GuaScrollCardView(args.businessContext.getContext());
    }

    @Override
    protected ScrollCardPresenter onCreatePresenter(ComponentArgs args) {
        return new GuaScrollCardPresenter(args.businessContext, args.businessContext.getContext());
    }
}
