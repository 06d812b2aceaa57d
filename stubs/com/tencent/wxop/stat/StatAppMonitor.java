/*
 * Holds one measured call for a report, but this stub has no setters, so sizes, time, result and
 * return code stay 0 and sampling 1; Tencent's class lets callers set them.
 */
package com.tencent.wxop.stat;

/**
 * Stand-in for Tencent's statistics SDK (wxop.stat, not served by a registry): one measured call
 * of an interface (sizes, time, result), reported by MonitorEvent.
 */
public class StatAppMonitor implements Cloneable {
    private String interfaceName;
    private long reqSize;
    private long respSize;
    private int resultType;
    private long millisecondsConsume;
    private int returnCode;
    private int sampling = 1;

    public StatAppMonitor(String interfaceName) {
        this.interfaceName = interfaceName;
    }

    public String getInterfaceName() {
        return interfaceName;
    }

    public long getReqSize() {
        return reqSize;
    }

    public long getRespSize() {
        return respSize;
    }

    public int getResultType() {
        return resultType;
    }

    public long getMillisecondsConsume() {
        return millisecondsConsume;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public int getSampling() {
        return sampling;
    }

    @Override
    public StatAppMonitor clone() {
        StatAppMonitor copy = new StatAppMonitor(interfaceName);
        copy.reqSize = reqSize;
        copy.respSize = respSize;
        copy.resultType = resultType;
        copy.millisecondsConsume = millisecondsConsume;
        copy.returnCode = returnCode;
        copy.sampling = sampling;
        return copy;
    }
}
