/*
 * Payment notification content kept as plain strings, with no trimming or span support.
 */
package com.didichuxing.onenotification.entity;

/**
 * 支付通知参数内容
 *
 */

public class PayNotifyParams extends NotifyParams {

    /**
     * 中间内容 相关
     */
    public String middleContent;

    public String middleTitle;

    /**
     * 右侧PAY文字
     */
    public String rightPayBtnTxt;

}
