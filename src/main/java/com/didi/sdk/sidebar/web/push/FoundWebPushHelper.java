/*
 * Turns pushed messages into a pay-success callback. Registering a listener wraps it in a push
 * subscriber for one message topic and hands that subscriber to the push component. Each incoming
 * payload is decoded as a TaxiPassengerBussinessCallbackReq, and its redirect URL is passed to the
 * listener on the UI thread. One shared helper keeps the current subscriber, which unregister
 * removes from the push component and then clears.
 */
package com.didi.sdk.sidebar.web.push;

import com.didi.hotpatch.Hack;
import com.didi.sdk.component.protocol.IPushComponent;
import com.didi.sdk.push.manager.DPushBody;
import com.didi.sdk.push.manager.DPushLisenter;
import com.didi.sdk.push.manager.DPushType;
import com.didi.sdk.push.protobuffer.PushMessageType;
import com.didi.sdk.util.UiThreadHandler;
import com.didi.share.spi.TheOneComponentManager;
import com.squareup.wire.Wire;

import java.io.IOException;

public class FoundWebPushHelper {
    private static FoundWebPushHelper instance;
    private PushListener pushListener;

    public FoundWebPushHelper() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public interface BusinessPaySuccessListener {
        void onBusinessPayReceived(String str);
    }

    /**
     * Returns the shared helper, creating it on the first call; later calls reuse that same
     * object.
     */
    public static FoundWebPushHelper getInstance() {
        if (instance == null) {
            instance = new FoundWebPushHelper();
        }
        return instance;
    }

    /**
     * Replaces the stored subscriber with a new one wrapping listener, then registers it with the
     * push component looked up through the component manager.
     */
    public void registerBusinessPaySuccessListener(BusinessPaySuccessListener listener) {
        this.pushListener = new PushListener(listener);
        TheOneComponentManager.getInstance().getComponent(IPushComponent.class).registerPush(this.pushListener);
    }

    /**
     * Does nothing when no subscriber is stored, so calling it before registering or calling it
     * twice has no effect.
     */
    public void unregisterBusinessPaySuccessListener() {
        if (this.pushListener != null) {
            TheOneComponentManager.getInstance().getComponent(IPushComponent.class).unregisterPush(this.pushListener);
            this.pushListener = null;
        }
    }

    /**
     * Push subscriber that passes every payload on its topic, together with the wrapped listener,
     * to onBusinessPaySucceed.
     */
    private class PushListener implements DPushLisenter {
        private BusinessPaySuccessListener listener;

        public PushListener(BusinessPaySuccessListener listener) {
            this.listener = listener;
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        @Override
        public DPushType pushType() {
            return DPushType.TENCENT_PUSH;
        }

        @Override
        public void pushBody(DPushBody pushBody) {
            FoundWebPushHelper.onBusinessPaySucceed(this.listener, pushBody.getData());
        }

        @Override
        public String topic() {
            // The topic is that message type's numeric value written as a decimal string.
            return PushMessageType.kPushMessageTypeTaxiPassengerBussinessCallbackReq.getValue() + "";
        }
    }

    /**
     * Decodes the payload on the calling thread, then posts delivery to the UI thread. An
     * IOException is printed and leaves the request null, so run returns without calling the
     * listener.
     */
    public static void onBusinessPaySucceed(final BusinessPaySuccessListener listener, byte[] orderPayCallbackReq) {
        TaxiPassengerBussinessCallbackReq tmpRep = null;
        Wire wire = new Wire();
        try {
            tmpRep = wire.parseFrom(orderPayCallbackReq, TaxiPassengerBussinessCallbackReq.class);
        } catch (IOException e) {
            e.printStackTrace();
        }
        final TaxiPassengerBussinessCallbackReq finalReq = tmpRep;
        UiThreadHandler.post(new Runnable() {
            {
                if (Boolean.FALSE) {
                    try {
                        System.out.println(Hack.class);
                    } catch (Throwable e1) {}
                }
            }

            @Override
            public void run() {
                // The message could not be parsed
                if (finalReq == null) {
                    return;
                }
                listener.onBusinessPayReceived(finalReq.redirect_url);
            }
        });
    }
}
