/*
 * Implements the toolkit's DistributionService by returning SystemUtil's channel id unchanged, so
 * callers of getChannelId see exactly what SystemUtil reports.
 */
package com.didi.sdk.app;

import com.didi.hotpatch.Hack;
import com.didi.sdk.util.SystemUtil;
import com.didichuxing.swarm.toolkit.DistributionService;

class DistributionServiceImpl implements DistributionService {
    DistributionServiceImpl() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public String getChannelId() {
        return SystemUtil.getChannelId();
    }
}
