/*
 * Sends the order-recovery request once the user is logged in, either at once or when a later
 * login succeeds.
 */
package com.didi.sdk.recover;

import android.support.annotation.Keep;

import com.didi.one.login.LoginFacade;
import com.didi.one.login.store.LoginListeners;
import com.didi.sdk.app.delegate.ActivityDelegate;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

/**
 *
 * 恢复订单回调类
 */
@ServiceProvider(value = ActivityDelegate.class, alias = "framework")
@Keep
public class RecoverActivityCallback extends AbsRecoverActivityCallback {

    @Override
    protected void judgeLoginState() {
        // The listener is added on every call and not removed here; it is registered before the
        // login check, so a user already logged in gets the request now and again on any later
        // successful login.
        LoginFacade.addLoginListener(new LoginListeners.LoginListener() {
            @Override
            public void onSucc() {
                sendOrderRecoverRequest();
            }

            @Override
            public void onFail() {
            }
        });
        if (LoginFacade.isLoginNow()) {
            log.debug("already login...");
            sendOrderRecoverRequest();
        } else {
            log.debug("not login");
        }
    }
}
