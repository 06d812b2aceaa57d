/*
 * Provides the platform proxy web activity's intent action as a fixed string, registered through
 * the SPI annotation as an IPlatformWebPageActionRegister provider.
 */
package com.didi.sdk.component.web;

import com.didi.commoninterfacelib.web.IPlatformWebPageActionRegister;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

@ServiceProvider(IPlatformWebPageActionRegister.class)
public class PassengerWebPageActionRegisterImpl implements IPlatformWebPageActionRegister {

    @Override
    public String getAction() {
        return "didi.passenger.intent.action.PlatformProxyWebActivity";
    }
}
