/*
 * Bridges DPushLisenter topics to Tencent Push receivers, using each topic string parsed as an int
 * as the key. The one shared instance comes from SingletonHolder. registerPush and unregisterPush
 * only null-check and then delegate to addTopic and removeTopic. Each received message is wrapped
 * in a DPushBody and passed to the IPushComponent that TheOneComponentManager supplies, tagged
 * with the Tencent push type name and the listener's topic.
 */
package com.didi.sdk.push.manager;

import android.text.TextUtils;

import com.didi.sdk.component.protocol.IPushComponent;
import com.didi.sdk.log.Logger;
import com.didi.sdk.push.tencent.Push;
import com.didi.sdk.util.SingletonHolder;
import com.didi.share.spi.TheOneComponentManager;

public class TencentPushManger implements IPushManger {

    private TencentPushManger() {
    }

    public static TencentPushManger getInstance() {
        return SingletonHolder.getInstance(TencentPushManger.class);
    }

    @Override
    public void addTopic(final DPushLisenter listener) {
        int topics;
        try {
            // Topics must be numeric strings, so "1024" becomes 1024. A non-numeric topic is
            // printed and returned from, and nothing is registered.
            topics = Integer.parseInt(listener.topic());
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        Logger.easylog("TPush","register topic------->" + listener.topic());

        Push.registerPushMessageReveiveListener(topics, new Push.OnPushMessageReceivedListener() {
            @Override
            public void onPushMessageReceived(long activityId, int productId, int msgType, Long pid, byte[] data) {
                DPushBody body = new DPushBody();
                body.setData(data);
                body.setActivityId(activityId);
                // The body's topic is the incoming message type as text, while the dispatch below
                // is keyed by the listener's own topic string.
                body.setTopic(String.valueOf(msgType));
                body.setPid(pid);

                Logger.easylog("TPush","receiver tipoc------->"+listener.topic());

                Logger.easylog("TPush", "onPushMessageReceived() called with: " +
                        "productId = [" + productId +
                        "], msgType = [" + msgType +
                        "], data = [" + new String(data) +
                        "]");

                TheOneComponentManager.getInstance().getComponent(IPushComponent.class).dispatcherPush(DPushType.TENCENT_PUSH.getName(),body,listener.topic());
            }
        });
    }

    @Override
    public void removeTopic(final DPushLisenter lisenter) {
        if (!TextUtils.isEmpty(lisenter.topic())) {
            Push.unregisterPushMessageReceiveListener(Integer.parseInt(lisenter.topic()));
        }
    }

    public void removeTencentTopic(String topic){
        // Takes a raw topic string with no empty check, unlike removeTopic.
        Push.unregisterPushMessageReceiveListener(Integer.parseInt(topic));
    }

    @Override
    public void registerPush(DPushLisenter lisenter) {
        if (lisenter != null) {
            addTopic(lisenter);
        }
    }

    @Override
    public void unregisterPush(DPushLisenter lisenter) {
        if (lisenter != null) {
            removeTopic(lisenter);
        }
    }
}
