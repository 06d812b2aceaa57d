/*
 * Supplies the device identifier for the toolkit's DeviceService by delegating straight to
 * SecurityUtil, with no caching or checks of its own.
 */
package com.didi.sdk.app;

import com.didi.hotpatch.Hack;
import com.didi.sdk.security.SecurityUtil;
import com.didichuxing.swarm.toolkit.DeviceService;

class DeviceServiceImpl implements DeviceService {
    DeviceServiceImpl() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public String getDeviceId() {
        return SecurityUtil.getDeviceId();
    }
}
