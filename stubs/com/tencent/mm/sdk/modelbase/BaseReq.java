/*
 * Stand-in for the WeChat SDK's BaseReq (com.tencent.mm.sdk; the WeChat app is the billing,
 * sign-in and share service and is not rebuilt): a request to WeChat, with its command type.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
    public String transaction;
    public String openId;

    public abstract int getType();

    public boolean checkArgs() {
        return true;
    }
}
