/*
 * Reports the id of the business currently held by the BusinessContextManager singleton. It
 * returns null when there is no manager or no current business info, rather than throwing.
 */
package com.didi.sdk.app;

import com.didi.hotpatch.Hack;
import com.didichuxing.swarm.toolkit.BusinessContextService;

class BusinessContextServiceImpl implements BusinessContextService {
    BusinessContextServiceImpl() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public String getBusinessId() {
        BusinessContextManager manager = BusinessContextManager.getInstance();
        if (manager == null || manager.getCurBusinessInfo() == null) {
            return null;
        }
        return manager.getCurBusinessInfo().getBusinessId();
    }
}
