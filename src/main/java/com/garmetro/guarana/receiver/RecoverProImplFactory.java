/*
 * Builds the ActionCallback that RecoverDispatcher uses; for every authority, null included, it
 * returns a new CarRecoverProtocol bound to the given business context.
 */
package com.garmetro.guarana.receiver;

import com.didi.onecar.business.car.b.CarRecoverProtocol;
import com.didi.onecar.callback.ActionCallback;
import com.didi.sdk.app.BusinessContext;

public class RecoverProImplFactory {
    public static ActionCallback createRecoverProInstance(BusinessContext businessContext, String authority) {
        return new CarRecoverProtocol(businessContext);
    }
}
