/*
 * Singleton that collects BusinessSwitcher delegates by key when it is constructed and routes each
 * switchBusiness call to the switcher registered under the source key.
 */
package com.didi.sdk.app;

import com.didi.sdk.app.delegate.BusinessSwitcher;
import com.didi.sdk.spi.AbstractDelegateManager;
import com.didi.sdk.util.SingletonHolder;

import java.util.LinkedHashMap;
import java.util.Map;

public class BusinessSwitcherImpl extends AbstractDelegateManager<BusinessSwitcher> implements BusinessSwitcher {

    public static BusinessSwitcherImpl getInstance() {
        return SingletonHolder.getInstance(BusinessSwitcherImpl.class);
    }

    /**
     * The field initializer runs before the constructor body, so the map already exists when
     * loadDelegates calls back. A LinkedHashMap keeps the load order, and a later delegate with
     * the same key replaces the earlier one.
     */
    private Map<String, BusinessSwitcher> switchers = new LinkedHashMap<String, BusinessSwitcher>();

    private BusinessSwitcherImpl() {
        loadDelegates(BusinessSwitcher.class, new DelegateListener() {
            @Override
            public void onDelegate(String key, Object delegate) {
                putSwitcher(key, (BusinessSwitcher)delegate);
            }

            public void putSwitcher(String key, BusinessSwitcher switcher) {
                switchers.put(key, switcher);
            }
        });
    }

    @Override
    public boolean switchBusiness(String fromBusinessKey, String toBusinessKey) {
        if (fromBusinessKey == null || toBusinessKey == null) {
            return false;
        }

        BusinessSwitcher switcher = switchers.get(fromBusinessKey);
        if (switcher != null) {
            return switcher.switchBusiness(fromBusinessKey, toBusinessKey);
        }

        return true;
    }
}
