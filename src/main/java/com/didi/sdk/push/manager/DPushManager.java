package com.didi.sdk.push.manager;

import android.text.TextUtils;

import com.didi.sdk.util.SingletonHolder;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Keeps the push listeners and hands each message to the listeners of its channel and topic.
 * Listeners of the app's push connection (TENCENT_PUSH) are also registered with it
 * (TencentPushManger), which hands its messages back through dispatcherPush.
 */
public class DPushManager {
    private final List<DPushLisenter> listeners = new CopyOnWriteArrayList<DPushLisenter>();

    public static DPushManager getInstance() {
        return SingletonHolder.getInstance(DPushManager.class);
    }

    public void registerPush(DPushLisenter listener) {
        if (listener == null || listeners.contains(listener)) {
            return;
        }
        listeners.add(listener);
        if (listener.pushType() == DPushType.TENCENT_PUSH) {
            TencentPushManger.getInstance().registerPush(listener);
        }
    }

    /**
     * True when the listener was registered.
     */
    public boolean unregisterPush(DPushLisenter listener) {
        if (listener == null || !listeners.remove(listener)) {
            return false;
        }
        if (listener.pushType() == DPushType.TENCENT_PUSH && !TextUtils.isEmpty(listener.topic())
                && topicListeners(DPushType.TENCENT_PUSH, listener.topic()).isEmpty()) {
            TencentPushManger.getInstance().unregisterPush(listener);
        }
        return true;
    }

    /**
     * Removes every listener of the channel; true when there was one.
     */
    public boolean unregisterPushAll(DPushType pushType) {
        boolean removed = false;
        for (DPushLisenter listener : listeners) {
            if (listener.pushType() == pushType) {
                removed |= unregisterPush(listener);
            }
        }
        return removed;
    }

    /**
     * Hands the message to the listeners of the channel (by DPushType name) and topic; returns how
     * many got it.
     */
    public int dispatcherPush(String pushTypeName, DPushBody body, String topic) {
        DPushType type = DPushType.fromName(pushTypeName);
        if (type == null || body == null) {
            return 0;
        }
        List<DPushLisenter> receivers = topicListeners(type, topic != null ? topic : body.getTopic());
        for (DPushLisenter listener : receivers) {
            listener.pushBody(body);
        }
        return receivers.size();
    }

    private List<DPushLisenter> topicListeners(DPushType type, String topic) {
        List<DPushLisenter> found = new ArrayList<DPushLisenter>();
        for (DPushLisenter listener : listeners) {
            if (listener.pushType() == type && TextUtils.equals(listener.topic(), topic)) {
                found.add(listener);
            }
        }
        return found;
    }
}
