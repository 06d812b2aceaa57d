/*
 * Builds the scroll-card component by always creating a ScrollCardView2, then wiring the presenter
 * into it as its scroll, first-show, state and Omega listener. The page id is set from the
 * component type. A static remote toggle check is exposed for callers.
 */
package com.didi.onecar.component.scrollcard;

import android.view.ViewGroup;

import com.didi.hotpatch.Hack;
import com.didi.onecar.base.BaseComponent;
import com.didi.onecar.base.ComponentArgs;
import com.didi.onecar.component.scrollcard.presenter.ScrollCardPresenter;
import com.didi.onecar.component.scrollcard.view.ScrollCardView;
import com.didi.onecar.component.scrollcard.view.ScrollCardView2;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;

public abstract class ScrollCardComponent extends BaseComponent<ScrollCardView, ScrollCardPresenter> {

    public ScrollCardComponent() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * The one presenter is registered under four listener roles, so all view callbacks reach it.
     * Type 1001 sets page id "home" and 1010 sets "travel". Any other type leaves the page id
     * unset.
     */
    @Override
    protected void bind(ComponentArgs args, ScrollCardView view, ScrollCardPresenter presenter) {
        view.setUpdateListener(presenter);
        view.setFistShowCard(presenter);
        view.setScrollCardStateCallBack(presenter);
        view.setScrollCardOmega(presenter);
        if (args.type == 1001) {
            view.setPageId("home");
        } else if (args.type == 1010) {
            view.setPageId("travel");
        }
    }

    @Override
    protected ScrollCardView onCreateView(ComponentArgs args, ViewGroup container) {
        return new ScrollCardView2(args.businessContext.getContext());
    }
    /**
     * Returns the toggle's allow() result. It falls back to true when the toggle is null or the
     * lookup throws, so the feature stays on by default.
     */
    public static boolean isOpen() {
        try {
            IToggle toggle = Apollo.getToggle("xpanel_512_test");
            if (toggle != null) {
                return toggle.allow();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
