package com.didi.sdk.sidebar.web.pay;

/**
 * Result callbacks handed through JSPayHelper to the pay proxy; one implementation serves WeChat,
 * Alipay and QQ Wallet requests.
 */
public interface OnPayResultInterface {

    /**
     * 支付成功
     */
    public void onPaySeccuess();

    /**
     * 支付失败
     * @param result
     * @param data
     */
    public void onPayFail(int result, String data);

    /**
     * 支付取消
     */
    public void onPayCancel();

    /**
     * 未安装支付客户端
     */
    public void onPayUnStall();
    
    /**
     * 支付客户端版本过低
     */
    public void onLowPayVersion();
    
}
