/*
 * Base component whose onCreateView is final and returns null, so no subclass can supply a view;
 * it only fixes the ViewProvider and ScrollCardPresenter types.
 */
package com.didi.onecar.component.card;

import android.view.ViewGroup;

import com.didi.onecar.base.BaseComponent;
import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.base.ViewProvider;
import com.didi.onecar.component.card.presenter.ScrollCardPresenter;

public abstract class MisCardViewFactory extends BaseComponent<ViewProvider, ScrollCardPresenter> {
    @Override
    protected final ViewProvider onCreateView(ComponentArgs args, ViewGroup container) {
        return null;
    }

}
