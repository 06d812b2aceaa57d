package com.didi.sdk.app;

import android.content.Context;

import com.didi.common.map.Map;
import com.didi.sdk.home.model.BusinessInfo;

/**
 * Tests' business contexts: the one MainActivity makes for a business tab, on the given map.
 */
public final class TestBusinessContexts {

    private TestBusinessContexts() {
    }

    public static BusinessContext create(Context context, Map map, String businessId, int businessIdInt) {
        BusinessContext businessContext = new BusinessContext();
        businessContext.setSelectIdString(businessId);
        businessContext.setSelectIdInt(businessIdInt);
        businessContext.setBusinessInfo(new BusinessInfo(businessId, businessIdInt));
        businessContext.initDelegates(context, null, map, null, null, null, null, null);
        return businessContext;
    }
}
