/*
 * Callbacks that a poller fires while an order-status poll runs, and when the poll times out or
 * ends.
 */
package com.didi.travel.psnger.service.module.poll;

public interface IOrderStatusPollCallbackProtocol
{

    void onSendOrderStatusMessageByNet(int start); // 指示发送网络包
    void onNotifyUpdateUI(int state, String topic); // 通知UI进行更新
    void onPollTimeout(); // 轮询任务超时
    void onPollStop(); // 轮询任务终止

}
