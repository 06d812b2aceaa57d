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
        return create(context, map, businessId, businessIdInt, null);
    }

    /**
     * With the navigation the pages show their dialogs through (MainActivity's in the app).
     */
    public static BusinessContext create(Context context, Map map, String businessId, int businessIdInt,
                                         INavigation navigation) {
        BusinessContext businessContext = new BusinessContext();
        businessContext.setSelectIdString(businessId);
        businessContext.setSelectIdInt(businessIdInt);
        businessContext.setBusinessInfo(new BusinessInfo(businessId, businessIdInt));
        businessContext.initDelegates(context, navigation, map, null, null, null, null, null);
        return businessContext;
    }
}
