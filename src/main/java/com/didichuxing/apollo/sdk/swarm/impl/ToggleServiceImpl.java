/*
 * Implements ToggleService by forwarding every call to the static Apollo entry points. It holds no
 * state, so any number of instances behave the same, and toggle lookups and listener registration
 * all go through Apollo.
 */
package com.didichuxing.apollo.sdk.swarm.impl;

import com.didi.hotpatch.Hack;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.apollo.sdk.observer.OnToggleStateChangeListener;
import com.didichuxing.apollo.sdk.swarm.ToggleService;

public class ToggleServiceImpl implements ToggleService {

    public ToggleServiceImpl() {
        // Never runs; keeps a reference to Hack for the hot-patch tooling
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public IToggle getToggle(String key) {
        return Apollo.getToggle(key);
    }

    @Override
    public Boolean allow(String toggleName) {
        // Looks the toggle up again on each call instead of caching it, so the answer reflects
        // Apollo's state at the moment of the call.
        return Apollo.getToggle(toggleName).allow();
    }

    @Override
    public void addToggleStateChangeListener(OnToggleStateChangeListener listener) {
        Apollo.addToggleStateChangeListener(listener);
    }

    @Override
    public void removeToggleStateChangeListener(OnToggleStateChangeListener listener) {
        Apollo.removeToggleStateChangeListener(listener);
    }
}
