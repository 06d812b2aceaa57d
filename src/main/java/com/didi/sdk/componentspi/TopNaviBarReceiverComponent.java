/*
 * Registers this class through the SPI annotation as the TopNaviBarBroadCastCompoent provider;
 * onReceive takes no action for any context or intent delivered to it.
 */
package com.didi.sdk.componentspi;

import android.content.Context;
import android.content.Intent;

import com.didi.hotpatch.Hack;
import com.didi.sdk.component.protocol.TopNaviBarBroadCastCompoent;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

@ServiceProvider(TopNaviBarBroadCastCompoent.class)
public class TopNaviBarReceiverComponent extends TopNaviBarBroadCastCompoent {
    public TopNaviBarReceiverComponent() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
