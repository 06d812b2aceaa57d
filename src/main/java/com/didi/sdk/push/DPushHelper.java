/*
 * Specializes the base push helper. Push ids go out through the static upload, which sends the app
 * type, third-party push ids, FCM token, version name and IMEI. A logout triggered by a push can
 * wait until the app returns to the foreground. initPush repeats the base steps but runs upload
 * last, after every listener is registered.
 */
package com.didi.sdk.push;

import android.content.Context;
import android.os.Message;

import com.didi.one.login.LoginFacade;
import com.didi.sdk.component.protocol.IPushComponent;
import com.didi.sdk.fcm.FcmUtil;
import com.didi.sdk.push.common.ThirdPartyMsgHttpApi;
import com.didi.sdk.push.common.UploadThirdIdParams;
import com.didi.sdk.push.tencent.TPushAuthentication;
import com.didi.sdk.transfer.TransferHelper;
import com.didi.sdk.util.SingletonHolder;
import com.didi.sdk.util.SystemUtil;
import com.didi.sdk.utils.ActivityStack;
import com.didi.share.spi.TheOneComponentManager;

public class DPushHelper extends BaseDPushHelper {
    /**
     * Same value as the base class's private logout code, which this subclass cannot see.
     */
    private static final int LOGOUT_NUM = 1;

    private DPushHelper() {
    }

    @Override
    public void initPush(Context context) {
        IPushComponent pushComponent = TheOneComponentManager.getInstance().getComponent(IPushComponent.class);
        pushComponent.initPushConfig(context);
        if (LoginFacade.isLoginNow()) {
            pushComponent.startPush();
        }

        setContext(context);
        registerPayLisenter(context);
        registerLoginLisenter(context);

        registerMessagePush();

        registerLogout();
        registerLoginOutListener(context);
        upload(context);
    }

    @Override
    protected void loginSuccessNotify(Context context) {
        TPushAuthentication.connPushAuth(context, null);
        upload(context);
    }

    @Override
    protected void onLogoutAndNotifyMainaAtivty(final Message msg) {
        if (!ActivityStack.isBackground() || msg.what != LOGOUT_NUM || !TransferHelper.is99Pop(getContext()) || !TransferHelper.isInstalled99Didi(getContext())) {
            super.onLogoutAndNotifyMainaAtivty(msg);
            return;
        }

        ActivityStack.addStackChangedListener(new ActivityStack.OnStackChangedAdapter() {
            @Override
            public void onAppResume() {
                // The looper recycles the Message after handleMessage returns, which clears what,
                // so the code is restored before the base method reads it.
                msg.what = LOGOUT_NUM;
                DPushHelper.super.onLogoutAndNotifyMainaAtivty(msg);
                // Removing the listener makes the deferred launch run once only.
                ActivityStack.removeStackChangedListener(this);
            }
        });
    }

    public static DPushHelper getInstance() {
        return SingletonHolder.getInstance(DPushHelper.class);
    }

    /** 上报个推 / 小米 */
    public static void upload(Context context) {
        if (null == context) {
            return;
        }
        Context appContext = context.getApplicationContext();

        UploadThirdIdParams params = new UploadThirdIdParams();
        params.app_type = UploadThirdIdParams.APP_TYPE_GUARANA_PASSENGER;
        params.brand_id =  PushConfig.getPushId(appContext, "xiaomi_key");
        params.cid = PushConfig.getPushId(appContext, "getui_key");
        params.fcm_id = FcmUtil.getFcmToken(appContext);
        params.appversion = SystemUtil.getVersionName(appContext);
        params.imei = SystemUtil.getIMEI();
        ThirdPartyMsgHttpApi.uploadThirdId(appContext, params);
    }
}
