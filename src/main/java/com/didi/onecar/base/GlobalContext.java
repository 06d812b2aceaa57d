/*
 * Holds a process-wide Context and BusinessContext in static fields, without locking. getContext
 * prefers the Context set directly, falls back to the business context's own Context, and returns
 * null when neither is set.
 */
package com.didi.onecar.base;

import android.content.Context;

import com.didi.onecar.util.EventTracker;
import com.didi.sdk.app.BusinessContext;

public class GlobalContext {

    private static Context sContext;

    private static BusinessContext sBusinessContext;

    public GlobalContext() {

    }

    public static BusinessContext getBusinessContext() {
        return sBusinessContext;
    }

    public static void setBusinessContext(BusinessContext businessContext) {
        sBusinessContext = businessContext;
        // Setting the business context also records its business id through setBizId; a null
        // context, or one without business info, leaves the recorded id unchanged.
        if (null != sBusinessContext && null != sBusinessContext.getBusinessInfo()) {
            setBizId(sBusinessContext.getBusinessInfo().getBusinessId());
        }
    }

    public static Context getContext() {
        return sContext != null ? sContext : sBusinessContext != null ? sBusinessContext.getContext() : null;
    }

    public static void setContext(Context context) {
        sContext = context;
    }

    public static void setBizId(String bizId) {
        EventTracker.track("g_BizId", (Object) bizId);
    }

}
