/*
 * Contract for a push component: set up with a Context, started and stopped, listeners registered
 * and removed, and messages dispatched by order id, optionally with a message key. Both unregister
 * calls report a boolean result.
 */
package com.didi.sdk.component.protocol;

import android.content.Context;

import com.didi.sdk.push.manager.DPushBody;
import com.didi.sdk.push.manager.DPushLisenter;
import com.didi.sdk.push.manager.DPushType;

public interface IPushComponent {

    void initPush(Context context);

    void initPushConfig(Context context);

    void startPush();

    void stopPush();

    void registerPush(DPushLisenter lisenter);

    boolean unregisterPush(DPushLisenter lisenter);

    boolean unregisterPushAll(DPushType pushType, String pptToken);

    void dispatcherPush(String orderId, DPushBody pushBody);

    void dispatcherPush(String orderId, DPushBody pushBody, String googleMessageKey);
}
