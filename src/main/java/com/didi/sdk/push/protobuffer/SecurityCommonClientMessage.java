package com.didi.sdk.push.protobuffer;

import com.didi.sdk.push.http.BaseObject;

/**
 * 公共通信消息结构体
 */
public class SecurityCommonClientMessage extends BaseObject {
    /**
     * 消息类型
     */
    public int cmdType;

    /**
     * 消息子类型
     */
    public int cmdId;
}
