/*
 * Any arguments passed to onCallBack are dropped, so nothing reaches the page.
 */
package com.didi.onehybrid.jsbridge;

import com.didi.hotpatch.Hack;

/**
 * No-op CallbackFunction implementation.
 */
public class DummyCallbackToJS implements CallbackFunction {
    public DummyCallbackToJS() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public void onCallBack(Object... args) {
        // silent
    }
}
