package com.didi.sdk.component.protocol;

import android.content.Context;

import com.didi.one.login.LoginFacade;
import com.didi.passenger.sdk.BuildConfig;
import com.didi.sdk.app.DIDIBaseApplication;
import com.didi.sdk.push.PushConfig;
import com.didi.sdk.push.manager.DPushBody;
import com.didi.sdk.push.manager.DPushLisenter;
import com.didi.sdk.push.manager.DPushManager;
import com.didi.sdk.push.manager.DPushType;
import com.didi.sdk.push.tencent.TPushConnImp;
import com.didi.sdk.push.tencent.config.TPushConfig;

/**
 * The push component but for its start-up (initPush): the app's push connection
 * (TPushConnImp) runs for the logged-in passenger with the configured push servers, and the
 * messages go to the listeners DPushManager keeps, by channel (the DPushType's name) and topic.
 */
public abstract class AbsPushComponent implements IPushComponent {

    /**
     * The connection's context and parameters; the push service loads the connection itself.
     */
    @Override
    public void initPushConfig(Context context) {
        TPushConnImp.getInstance().setContext(context);
        TPushConnImp.getInstance().setTPushParam(connectionParam());
    }

    /**
     * Connects as the passenger who is logged in now; does nothing when nobody is.
     */
    @Override
    public void startPush() {
        TPushConnImp.getInstance().setTPushParam(connectionParam());
        TPushConnImp.getInstance().startPush(LoginFacade.isLoginNow());
    }

    @Override
    public void stopPush() {
        TPushConnImp.getInstance().logout();
    }

    @Override
    public void registerPush(DPushLisenter lisenter) {
        DPushManager.getInstance().registerPush(lisenter);
    }

    @Override
    public boolean unregisterPush(DPushLisenter lisenter) {
        return DPushManager.getInstance().unregisterPush(lisenter);
    }

    /**
     * The token names the push registration the channel had; the listeners go either way.
     */
    @Override
    public boolean unregisterPushAll(DPushType pushType, String pptToken) {
        return DPushManager.getInstance().unregisterPushAll(pushType);
    }

    /**
     * The message goes to the channel's listeners of the body's own topic.
     */
    @Override
    public void dispatcherPush(String pushTypeName, DPushBody pushBody) {
        DPushManager.getInstance().dispatcherPush(pushTypeName, pushBody, null);
    }

    /**
     * The message goes to the channel's listeners of this topic.
     */
    @Override
    public void dispatcherPush(String pushTypeName, DPushBody pushBody, String topic) {
        DPushManager.getInstance().dispatcherPush(pushTypeName, pushBody, topic);
    }

    private static TPushConnImp.TPushParam connectionParam() {
        // the push server the common config named (kept in PushConfig by CommonConfigStroe)
        TPushConfig.TPushOnLineConfig.setPushInfo(BuildConfig.PUSH_HOST,
                PushConfig.getPushId(DIDIBaseApplication.getAppContext(), "push_ip"));
        return new TPushConnImp.TPushParam.TPushBuilder()
                .setPhone(LoginFacade.getPhone())
                .setToken(LoginFacade.getToken())
                .setPushIP(TPushConfig.getsPushIP())
                .setPushPort(TPushConfig.getsPushPort())
                .setFileIP(TPushConfig.getsPushFileIP())
                .setFilePort(TPushConfig.getsPushFilePort())
                .build();
    }
}
