/*
 * Concrete recover protocol that only passes its BusinessContext up, so every callback keeps the
 * base class's empty behaviour.
 */
package com.garmetro.guarana.receiver.impl;

import com.didi.hotpatch.Hack;
import com.didi.sdk.app.BusinessContext;

public class DefaultRecoverProtocol extends BaseRecoverProtocol {

    public DefaultRecoverProtocol(BusinessContext ctx) {
        super(ctx);
        // hotpatch class reference, never executed
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }
}
