package com.didichuxing.onenotification.api;

import com.didichuxing.onenotification.entity.NotifyParams;

/**
 * 通知api
 *
 */
public interface IOneNotifyApi {

    /**
     * 发送通知
     *
     * @param params 通知参数
     */
    void showNotify(NotifyParams params);

    /**
     * 可以更新内容
     *
     * @param params 通知参数
     */
    void updateNotify(NotifyParams params);

    /**
     * 取消通知
     */
    void cancleNotify();

}
