/*
 * Turns external pay links into screens of the signing list. The class is registered as a
 * framework broadcast receiver for the external-intent action; onReceive acts only when the host
 * extra is pay, then unwraps the nested intent and sends its data Uri to redirectToActivity. That
 * method can also be called directly with any Uri. A match on path, and for the item path on
 * channel_id too, opens SignListActivity; anything else starts nothing.
 */
package com.didi.sdk.pay.sign.receiver;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.didi.sdk.app.BusinessContext;
import com.didi.sdk.app.DidiBroadcastReceiver;
import com.didi.sdk.app.IntentFilter;
import com.didi.sdk.pay.sign.SignListActivity;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

/**
 * 签约列表打开协议接收
 */
@ServiceProvider(value = DidiBroadcastReceiver.class, alias = "framework")
@IntentFilter(actions = "com.garmetro.action.EXTERNAL_INTENT")
public class SignSchemeReceiver extends DidiBroadcastReceiver {

    public static final String KEY_HOST = "host";
    public static final String KEY_INTENT = "intent";

    public static final String HOST_PAY = "pay";

    public static final String KEY_CHANNEL_ID = "channel_id";

    public static final String PATH_SIGN_LIST = "/payment_method";
    public static final String PATH_SIGN_ITEM = "/payagent_settting";
    @Override
    protected void onReceive(BusinessContext bc, Intent intent) {
        String host = intent.getStringExtra(KEY_HOST);
        // Other hosts on the same action are ignored.
        if (HOST_PAY.equals(host)) {
            Intent payIntent = intent.getParcelableExtra(KEY_INTENT);
            Uri scheme = payIntent.getData();
            redirectToActivity(bc.getContext(), scheme);
        }
    }

    /**
     * Example: /payment_method opens the list with or without channel_id;
     * /payagent_settting?channel_id=136 opens it; channel_id=144, or no channel_id, leaves intent
     * null and nothing starts.
     */
    public static void redirectToActivity(Context context, Uri scheme){
        String channelId = scheme.getQueryParameter(KEY_CHANNEL_ID);
        String path = scheme.getPath();
        Intent intent = null;
        if (PATH_SIGN_LIST.equals(path)) {
            intent = new Intent(context, SignListActivity.class);
        } else if (PATH_SIGN_ITEM.equals(path) && channelId != null) {
            String alipay_channel_id = String.valueOf(134);
            String weixin_channel_id = String.valueOf(133);
            String bank_channel_id = String.valueOf(136);
            if (channelId.equals(alipay_channel_id)) {
                intent = new Intent(context, SignListActivity.class);
            } else if (channelId.equals(weixin_channel_id)) {
                intent = new Intent(context, SignListActivity.class);
            } else if (channelId.equals(bank_channel_id)) {
                intent = new Intent(context, SignListActivity.class);
            }
        }
        if (null != intent) {
            context.startActivity(intent);
        }
    }


}
