/*
 * Declares the contract for a push connection: configuring it, opening and closing the long-lived
 * channel, running the message loop, setting up a separate file channel, sending requests,
 * transferring files and releasing the object. Most methods return int status codes, and request
 * and the file methods take a caller-supplied buffer, reBuf.
 */
package com.didi.sdk.push.tencent.config;

/**
 * The constants are channel settings shared by implementations: DNS, connect and task timeouts,
 * heartbeat interval and retry count, queue and cache capacities, and a receive buffer size of 100
 * * 1024 = 102400.
 */
public interface TPushConn {

    /*
     * config
     */
    int config();

    /*
     * 启动长连接通道
     */
    int startConnChannel();

    /*
     * 停止长连接
     */
    int stopConnChannel();

    /*            
     * 连接通道状态
     */
    boolean isConnected();

    /*
     * 启动消息循环
     */
    int startLoop();

    /*
     * 停止消息循环
     */
    int stopLoop();

    /*
     * 启动文件通道
     */
    int setFileChannel();

    /*
     * 消息请求不包括文件上传下载
     */
    int request(int timeOutSec, byte[] uid, int pushId, byte[] reBuf, boolean usePushHelp);

    /*
     * 发送文件
     */
    int sendFile(long uid, int taskTimeout, long taskId, String filePath,
            int blockSize, byte[] uinfo, byte[] reBuf);

    /*
     * 接收文件
     */
    int receiveFile(long uid, int taskTimeout, String idx, String filePath, int blockSize,
            byte[] reBuf);

    /*
     * 销毁对象
     */
    void destory();

    /* ---------------------------配置信息开始--------------------------- */

    // 最近一次ntp 偏移值保留
    int CONN_NTPLIST_ADJUSTOFFSET = 128;
    // ntp list 容量
    int CONN_NTPLIST_CAPACITY = 16;

    // 长连接dns 解析超时时间
    int CONN_CHANNEL_DNSTIMEOUT = 5;
    // 长连接连接超时时间
    int CONN_CHANNEL_CONNECTTIMEOUT = 5;
    // 长连接心跳发送间隔
    int CONN_CHANNEL_HEARTBEATINTERVAL = 30;
    // 心跳重发次数
    int CONN_CHANNEL_HEARTBEATRETRYCOUNT = 3;
    // 心跳重发间隔
    int CONN_CHANNEL_HEARTBEATRETRYINTERVAL = 5;
    // 长连接队列容量
    int CONN_CHANNEL_TASKQUEUE_CAPAICITY = 1024;
    // 消息队列容量
    int MSG_QUEUE_CAPACITY = 1024;
    // 文件通道任务队列
    int FILE_CHANNEL_TASKQUEUE_CAPAICITY = 1024;
    // 文件并发连接数
    int FILE_CHANNEL_CONNECTION_NUMBER = 1;
    // 文件dns 解析超时时间
    int FILE_CHANNE_LDNSTIMEOUT = 5;
    // 文件连接超时时间
    int FILE_CHANNEL_CONNECTTIMEOUT = 5;
    // 文件任务超时时间
    int FILE_CHANNEL_TASKTIMEOUT = 15;
    // dns 缓存容量
    int DNS_CACHE_CAPCITY = 16;
    // dns 缓存项超时时间
    int DNS_CACHETIMEOUT = 120;
    // 超时任务队列容量
    int TASK_TIMEOUT_LISTCAPACITY = 30;
    // 接收缓冲区大小
    int CONN_CHANNEL_RECVBUFFERSIZE = 100 * 1024;

    /* ---------------------------配置信息结束--------------------------- */

}
