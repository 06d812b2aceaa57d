/*
 * Keeps the loaded BusinessVisibilityDelegate implementations in a list and passes each visibility
 * check to all of them in load order. Instances come only through getInstance, since the
 * constructor is private.
 */
package com.didi.sdk.app;

import android.content.Context;
import android.os.Bundle;

import com.didi.sdk.app.delegate.BusinessVisibilityDelegate;
import com.didi.sdk.spi.AbstractDelegateManager;
import com.didi.sdk.util.SingletonHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks every BusinessVisibilityDelegate, in load order, whether its tab shows.
 */
public class BizVisibilityDelegateManager extends AbstractDelegateManager<BusinessVisibilityDelegate> {

    private final List<BusinessVisibilityDelegate> delegates = new ArrayList<BusinessVisibilityDelegate>();

    private BizVisibilityDelegateManager() {
        // The list is filled once, here, so every instance holds its delegates from creation on.
        loadDelegates(BusinessVisibilityDelegate.class, delegates);
    }

    public static BizVisibilityDelegateManager getInstance() {
        return SingletonHolder.getInstance(BizVisibilityDelegateManager.class);
    }

    public void notifyDelegate(Context context, Bundle bundle) {
        for (BusinessVisibilityDelegate delegate : delegates) {
            // Each delegate gets the same context and bundle, and nothing is collected from them.
            delegate.onCheckVisibility(context, bundle);
        }
    }
}
