/*
 * Handles clicks on FCM notifications and sends push acknowledgements. The click payload is JSON:
 * its p_id is reported back to the server, and its link type chooses between an in-app dialog and
 * the notification processor. The class also stores payment values in PayStore and returns a
 * static guide flag.
 */
package com.didi.sdk.push;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.didi.sdk.app.ActivityLifecycleManager;
import com.didi.sdk.app.ISchemeDispatcherHandler;
import com.didi.sdk.app.MainActivity;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;
import com.didi.sdk.pay.store.PayStore;
import com.didi.sdk.payment.DIdiNoPasswordData;
import com.didi.sdk.push.common.PushAckParams;
import com.didi.sdk.push.common.ThirdPartyMsgHttpApi;
import com.didi.sdk.push.common.UploadThirdIdParams;
import com.didi.sdk.push.getui.NotificationProcessor;
import com.didi.sdk.push.getui.handle.GPushRedirectImp;
import com.didi.sdk.push.getui.model.CommonRedirectModel;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import org.json.JSONException;
import org.json.JSONObject;

@ServiceProvider(ISchemeDispatcherHandler.class)
public class SchemeDispatcherHandler implements ISchemeDispatcherHandler {

    private static Logger log = LoggerFactory.getLogger("SchemeDispatcher");

    @Override
    public void handleSchemeOfPush(Intent intent, Activity activity) {
    }

    @Override
    public void handleClickOfPush(String params, Activity activity) {
        handleFcmMsgClick(params, activity);
    }

    /** 处理 FCM 推送 */
    private void handleFcmMsgClick(String params, Activity activity) {
        log.infoEvent("DPush-debug", "DPush-debug","fcm notificaton data : " + params);
        if (!TextUtils.isEmpty(params)) {
            JSONObject json;
            try {
                json = new JSONObject(params);
                String pId = json.optString("p_id");
                if (!TextUtils.isEmpty(pId)) {
                    // The ack is sent with state 4, before any redirect.
                    uploadBackToServer(activity, 4, pId, null);
                }
            } catch (JSONException e) {
                log.infoEvent("DPush-debug", "DPush-debug","fcm notificaton click json error data : " + params);
                e.printStackTrace();
                return;
            }

            CommonRedirectModel model = new CommonRedirectModel(json);
            // A link type of 0 only shows the title and content in a dialog over the current
            // activity. Any other type first makes sure MainActivity is running and then hands the
            // model to the notification processor.
            if (model.linkType == 0) {
                    GPushRedirectImp.showPushMessageDialog(model.title, model.content, activity);
            } else {
                tryToStartMainActivity(activity);
                NotificationProcessor processor = NotificationProcessor.getInstance();
                processor.processNotification(activity, model);
            }
        }
    }

    /**
     * Starts MainActivity only when the lifecycle manager reports it is not running.
     */
    protected void tryToStartMainActivity(Activity context) {
        ActivityLifecycleManager manager = ActivityLifecycleManager.getInstance();
        if (!manager.isMainActivityRunning()) {
            Intent intent = new Intent(context, MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
            context.startActivity(intent);
        }
    }

    @Override
    public void uploadBackToServer(Context context, int state, String id, String sign) {
        if (context == null) {
            return;
        }
        Log.d("pushupload", "uploadBackToServer params state = " + state + " id = " + id);
        PushAckParams params = new PushAckParams();
        params.state = state;
        params.pId = id;
        params.appType = UploadThirdIdParams.APP_TYPE_GUARANA_PASSENGER;
        ThirdPartyMsgHttpApi.uploadBackToServer(context.getApplicationContext(), params);
    }

    @Override
    public void resetPay(Context context, String openId, String code) {
        PayStore.getInstance().setWxPayOpenId(context, openId);
        PayStore.getInstance().setQQPayCode(context, code);
    }

    @Override
    public boolean getNewGuideSign() {

        return DIdiNoPasswordData.sNewGuideSign;
    }
}
