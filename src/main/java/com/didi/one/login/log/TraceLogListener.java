/*
 * Receives trace log messages; TraceUtil forwards each message here with a prefix.
 */
package com.didi.one.login.log;

public interface TraceLogListener {

    /**
     * 增加带有Tab键的信息到日志
     *
     * @param msg
     */
    void addLogWithTab(String msg);
}
