package com.didi.sdk.push.manager;

/**
 * Receives the push messages of one channel and topic.
 */
public interface DPushLisenter {

    DPushType pushType();

    /** the topic listened to; for TENCENT_PUSH the message type as a decimal number */
    String topic();

    void pushBody(DPushBody body);
}
