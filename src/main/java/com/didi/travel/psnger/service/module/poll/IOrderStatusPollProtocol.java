package com.didi.travel.psnger.service.module.poll;

/**
 * Expected use is register, start, query, stop. Times go in as long, but running time comes back
 * as int.
 */
public interface IOrderStatusPollProtocol
{

    /**
     * 注册轮询器的业务回调实现
     * @param callback 轮询器业务回调实现
     */
    void registerOrderStatusPollCallback(IOrderStatusPollCallbackProtocol callback);

    /**
     * 启动订单状态的轮询任务
      * @param orderId 当前业务流程中的订单标识
     * @param timeElapsed 已经轮询的时间
     * @param timeIteration 轮询周期
     */
    void startOrderStatusPoll(long orderId, long timeElapsed, long timeIteration);

    /**
     * 获取当前轮询的时间
     * @return 当前轮询的时间
     */
    int getPollRunningTime();

    /**
     * 判断当前轮询器是否正在运行
     * @return 轮询器是否正在运行
     */
    boolean checkPollerRunning();

    /**
     * 停止运行
     */
    void stopOrderStatusPoll();

}
