package net.alletec;

/**
 * What one request asks of the address scheduling: its host and ports, whether scheduled
 * addresses may be used and how many at most.
 */
public final class ProbeRequest {
    public String host;
    public int[] ports;
    public boolean useScheduleIp;
    public int maxIpCount;
}
