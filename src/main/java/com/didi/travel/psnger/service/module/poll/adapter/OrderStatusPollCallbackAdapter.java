/*
 * Empty implementation of every poll callback. A subclass overrides only the events it handles,
 * and the other events are silently ignored.
 */
package com.didi.travel.psnger.service.module.poll.adapter;

import com.didi.travel.psnger.service.module.poll.IOrderStatusPollCallbackProtocol;

public class OrderStatusPollCallbackAdapter implements IOrderStatusPollCallbackProtocol
{

    @Override
    public void onSendOrderStatusMessageByNet(int start)
    {

    }

    @Override
    public void onNotifyUpdateUI(int state, String topic)
    {

    }

    @Override
    public void onPollTimeout()
    {

    }

    @Override
    public void onPollStop()
    {

    }

}
