/*
 * Contract for subscribing and unsubscribing push listeners, by topic or by registration.
 */
package com.didi.sdk.push.manager;

public interface IPushManger
{

    void addTopic(DPushLisenter listener);

    void removeTopic(DPushLisenter listener);

    void registerPush(DPushLisenter lisenter);

    void unregisterPush(DPushLisenter lisenter);

}
