/*
 * No-op implementation of the poll protocol. A registered callback is dropped and start does
 * nothing. Stop does nothing either. The poller always reports a running time of 0 and reports
 * that it is not running.
 */
package com.didi.travel.psnger.service.module.poll;

public class BaseOrderStatusPoller implements IOrderStatusPollProtocol
{

    @Override
    public void registerOrderStatusPollCallback(IOrderStatusPollCallbackProtocol callback)
    {

    }

    @Override
    public void startOrderStatusPoll(long orderId, long timeElapsed, long timeIteration)
    {

    }

    @Override
    public int getPollRunningTime()
    {
        return 0;
    }

    @Override
    public boolean checkPollerRunning()
    {
        return false;
    }

    @Override
    public void stopOrderStatusPoll()
    {

    }

}
