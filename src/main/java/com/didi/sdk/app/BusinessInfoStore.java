/*
 * Singleton store, registered with BaseStore under a fixed name, that reads the current business
 * info from BusinessContextManager. It turns that info into bracketed log tags.
 */
package com.didi.sdk.app;

import com.didi.sdk.home.model.BusinessInfo;
import com.didi.sdk.store.BaseStore;
import com.didi.sdk.util.SingletonHolder;

/**
 * BusinessInfoStore
 *
 */
public class BusinessInfoStore extends BaseStore { // NO_UCD

    private BusinessInfoStore() {
        super("framework-BusinessInfoStore");
    }

    public static BusinessInfoStore getInstance() {
        return SingletonHolder.getInstance(BusinessInfoStore.class);
    }

    public BusinessInfo getCurBusinessInfo() {
        return BusinessContextManager.getInstance().getCurBusinessInfo();
    }

    /**
     * Yields "[ftab=" plus the business id plus "]", so an id X gives "[ftab=X]". Returns null
     * when there is no current info.
     */
    public String getCurBusinessFirstTabLog() {
        BusinessInfo businessInfo = getCurBusinessInfo();
        if(businessInfo != null) {
            return "[ftab=" + businessInfo.getBusinessId() + "]";
        }
        return null;
    }

    /**
     * Same as the first-tab tag but uses the second business id, so X gives "[stab=X]".
     */
    public String getCurBusinessSecondTabLog() {
        BusinessInfo businessInfo = getCurBusinessInfo();
        if(businessInfo != null) {
            return "[stab=" + businessInfo.getSecondBusinessId() + "]";
        }
        return null;
    }
}
