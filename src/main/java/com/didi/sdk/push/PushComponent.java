/*
 * Registered as the IPushComponent service provider; initPush hands the context to the shared
 * DPushHelper, which runs the whole push setup.
 */
package com.didi.sdk.push;

import android.content.Context;

import com.didi.sdk.component.protocol.AbsPushComponent;
import com.didi.sdk.component.protocol.IPushComponent;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

@ServiceProvider(IPushComponent.class)
public class PushComponent extends AbsPushComponent{
    @Override
    public void initPush(Context context) {
        DPushHelper.getInstance().initPush(context);
    }


}
