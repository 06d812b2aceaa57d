/*
 * Reacts to the external-intent broadcast named in the IntentFilter and opens the payment-method
 * screen, SignListActivity, only when the extras carry scheme "guaranaOneTravel", host "one" and a
 * nested Intent whose data path is exactly "/payment_method"; any other broadcast is ignored.
 */
package com.didi.sdk.receiver;

import android.content.Intent;
import android.net.Uri;

import com.didi.sdk.app.BusinessContext;
import com.didi.sdk.app.DidiBroadcastReceiver;
import com.didi.sdk.app.IntentFilter;
import com.didi.sdk.pay.sign.SignListActivity;
import com.didi.sdk.util.TextUtil;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

/**
 * 监听外部跳转，打开支付方式页面
 *
 */
@ServiceProvider(value = DidiBroadcastReceiver.class, alias = "framework")
@IntentFilter(actions = { "com.garmetro.action.EXTERNAL_INTENT" })
public class OneReceiver extends DidiBroadcastReceiver {
    private static final String PAYMENT_METHOD_PATH = "/payment_method";
    @Override
    protected void onReceive(BusinessContext businessContext, Intent intent) {
        String scheme = intent.getStringExtra("scheme");
        String host = intent.getStringExtra("host");
        Intent newIntent = (Intent) intent.getParcelableExtra("intent");
        if (!TextUtil.isEmpty(scheme) && scheme.equals("guaranaOneTravel")
                && !TextUtil.isEmpty(host) && host.equals("one")
                && newIntent != null) {
            Uri dataUri = newIntent.getData();
            if (dataUri != null) {
                String path = dataUri.getPath();
                // The match is exact, so "/payment_method/" or a different letter case does not
                // open the screen; the activity is started from the context that BusinessContext
                // supplies.
                if (!TextUtil.isEmpty(path) && path.equals(PAYMENT_METHOD_PATH)) {
                    businessContext.getContext().startActivity(new Intent(businessContext.getContext(), SignListActivity.class));
                }
            }
        }
    }
}
