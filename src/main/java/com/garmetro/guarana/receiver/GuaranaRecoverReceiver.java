/*
 * Receives order-recover and on-the-way broadcasts sent for the "guarana" authority and passes
 * them to the shared RecoverDispatcher. The annotations register this class as a
 * DidiBroadcastReceiver for the two actions, the "OneReceiver" scheme, this authority and the
 * /recover and /ontheway paths. onReceive picks the dispatcher method from the action string.
 */
package com.garmetro.guarana.receiver;

import android.content.Intent;

import com.didi.sdk.app.BusinessContext;
import com.didi.sdk.app.DataAuthority;
import com.didi.sdk.app.DataPatternMatcherPart;
import com.didi.sdk.app.DidiBroadcastReceiver;
import com.didi.sdk.app.IntentFilter;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

@IntentFilter(
        actions = {"com.garmetro.action.ORDER_RECOVER", "com.garmetro.action.ON_THE_WAY"},
        dataSchemes = "OneReceiver",
        dataAuthorities = {
                @DataAuthority("guarana")
        },
        dataPaths = {
                @DataPatternMatcherPart("/recover"),
                @DataPatternMatcherPart("/ontheway")

        }
)
@ServiceProvider(
        alias = "guarana",
        value = DidiBroadcastReceiver.class
)
public class GuaranaRecoverReceiver extends DidiBroadcastReceiver {
    @Override
    protected void onReceive(BusinessContext context, Intent intent) {
        // A null intent, or any action other than the two listed, is ignored. The constant is
        // compared first, so a null action simply fails both checks.
        if (intent != null) {
            String action = intent.getAction();
            if ("com.garmetro.action.ON_THE_WAY".equals(action)) {
                RecoverDispatcher.getInstance().onReceiveOnthewayAction(context, intent);
            } else if ("com.garmetro.action.ORDER_RECOVER".equals(action)) {
                RecoverDispatcher.getInstance().onReceiveRecoveryAction(context, intent);
            }
        }
    }
}
