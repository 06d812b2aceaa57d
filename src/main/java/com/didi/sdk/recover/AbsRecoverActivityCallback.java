package com.didi.sdk.recover;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.didi.sdk.Constant;
import com.didi.sdk.app.BroadcastSender;
import com.didi.sdk.app.BusinessContext;
import com.didi.sdk.app.BusinessContextManager;
import com.didi.sdk.app.SchemeDispatcher;
import com.didi.sdk.app.delegate.ActivityDelegate;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.store.FetchCallback;

/**
 * Brings the passenger back into an unfinished order as the home opens: once the login state
 * allows (judgeLoginState), it asks RecoverStore for the order and sends the order's business
 * "com.garmetro.action.ORDER_RECOVER" on OneReceiver://&lt;business&gt;/recover with the order
 * id ("oid"), its state ("type") and the message ("msg").
 */
public abstract class AbsRecoverActivityCallback extends ActivityDelegate {

    public static final String ACTION_ORDER_RECOVER = "com.garmetro.action.ORDER_RECOVER";

    protected Logger log = LoggerFactory.getLogger("RecoverActivityCallback");

    private Context context;

    private Activity home;

    @Override
    public void onCreate(Activity activity) {
        super.onCreate(activity);
        context = activity.getApplicationContext();
        home = activity;
        judgeLoginState();
    }

    /**
     * Calls sendOrderRecoverRequest once the passenger is logged in.
     */
    protected abstract void judgeLoginState();

    protected void sendOrderRecoverRequest() {
        if (context == null) {
            return;
        }
        log.debug("sendOrderRecoverRequest");
        RecoverStore.getInstance().orderRecoverOnLine(context, new FetchCallback<RecoverInfo>() {
            @Override
            public void onSuccess(RecoverInfo info) {
                sendRecoverBroadcast(info);
            }

            @Override
            public void onFail(int errorNo) {
                log.debug("order recover failed: " + errorNo);
            }
        });
    }

    private void sendRecoverBroadcast(RecoverInfo info) {
        if (info.getOrderId() == null || info.getProductType() == null) {
            log.debug("no order to recover");
            return;
        }
        String businessId = Constant.ENCODED_BUSINESS_ID_MAP.get(info.getProductType());
        if (businessId == null) {
            log.debug("unknown product type: " + info.getProductType());
            return;
        }
        Intent intent = new Intent(ACTION_ORDER_RECOVER);
        intent.setData(Uri.parse("OneReceiver://" + businessId + "/recover"));
        intent.putExtra("oid", info.getOrderId());
        intent.putExtra("type", info.getType());
        intent.putExtra("msg", info.getMsg());
        BusinessContext current = BusinessContextManager.getInstance().getCurBusinessContext();
        if (current == null || current.getContext() != home) {
            // this home's business is not up yet: the broadcast goes once it is, as a scheme's does
            BusinessContextManager.getInstance().addListener(
                    new SchemeDispatcher.BizSwitchListener(context, intent, businessId));
        } else {
            BroadcastSender.getInstance(context).sendBroadcast(intent);
        }
    }
}
