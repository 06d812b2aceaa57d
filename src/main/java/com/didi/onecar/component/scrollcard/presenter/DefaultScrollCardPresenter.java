/*
 * Presenter variant that adds no behaviour: it supplies a null handle name and ignores scroll
 * progress.
 */
package com.didi.onecar.component.scrollcard.presenter;

import android.content.Context;
import android.os.Bundle;

import com.didi.hotpatch.Hack;
import com.didi.sdk.app.BusinessContext;

public class DefaultScrollCardPresenter extends ScrollCardPresenter{


    public DefaultScrollCardPresenter(BusinessContext businessContext, Context context) {
        super(businessContext, context);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * The base onAdd passes this null straight to mView.setHandleView(String).
     */
    @Override
    String getHandleName() {
        return null;
    }

    @Override
    protected void onAdd(Bundle bundle) {
        super.onAdd(bundle);
    }

    /**
     * Scroll percentage updates are discarded.
     */
    @Override
    public void update(float percent) {
    }
}
