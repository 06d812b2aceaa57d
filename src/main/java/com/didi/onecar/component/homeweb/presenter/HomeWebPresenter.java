/*
 * Presenter for the home web component, typed on HomeWebViewContract; it adds no behaviour and
 * only hands the Context to IPresenter.
 */
package com.didi.onecar.component.homeweb.presenter;

import android.content.Context;

import com.didi.hotpatch.Hack;
import com.didi.onecar.base.IPresenter;
import com.didi.onecar.component.homeweb.view.HomeWebViewContract;

public class HomeWebPresenter extends IPresenter<HomeWebViewContract> {

    public HomeWebPresenter(Context context) {
        super(context);
        // hotpatch reference to the Hack class, never runs
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }
}
