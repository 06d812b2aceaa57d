/*
 * Forwards a message, prefixed with a bracketed LoginSDK tag, to the listener in TraceLogHolder;
 * with no listener set, the message is dropped.
 */
package com.didi.one.login.log;

public class TraceUtil {

    /**
     * 向跟踪日志中增加登录相关信息
     * @param msg
     */
    public static void addLogWithTab(String msg){
        TraceLogListener traceLogListener = TraceLogHolder.getInstance().getLogListener();
        if(traceLogListener != null){
            traceLogListener.addLogWithTab("\u3010LoginSDK\u3011" + msg);
        }
    }
}
