package com.tencent.wxop.stat;

/**
 * Stand-in for Tencent's statistics SDK (wxop.stat, not served by a registry): one measured call
 * of an interface (sizes, time, result), reported by MonitorEvent.
 */
public class StatAppMonitor implements Cloneable {
    public static final int SUCCESS_RESULT_TYPE = 0;
    public static final int FAILURE_RESULT_TYPE = 1;
    public static final int LOGIC_FAILURE_RESULT_TYPE = 2;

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

    public void setReqSize(long reqSize) {
        this.reqSize = reqSize;
    }

    public long getRespSize() {
        return respSize;
    }

    public void setRespSize(long respSize) {
        this.respSize = respSize;
    }

    public int getResultType() {
        return resultType;
    }

    public void setResultType(int resultType) {
        this.resultType = resultType;
    }

    public long getMillisecondsConsume() {
        return millisecondsConsume;
    }

    public void setMillisecondsConsume(long millisecondsConsume) {
        this.millisecondsConsume = millisecondsConsume;
    }

    public int getReturnCode() {
        return returnCode;
    }

    public void setReturnCode(int returnCode) {
        this.returnCode = returnCode;
    }

    public int getSampling() {
        return sampling;
    }

    public void setSampling(int sampling) {
        this.sampling = sampling < 1 ? 1 : sampling;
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
