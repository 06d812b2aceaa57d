package selvolor.model;

import java.util.ArrayList;
import java.util.List;

/**
 * The HTTP DNS answer for one host: its addresses and how many seconds they hold (ttl), counted
 * from when the answer came (time, epoch milliseconds).
 */
public class DnsRecord {

    private String host;
    private List<IpRecord> ips;
    private int ttl;
    private long time;

    public String getHost() {
        return host;
    }

    /**
     * The addresses; empty, never null, when the answer had none.
     */
    public List<IpRecord> getIps() {
        return ips == null ? new ArrayList<IpRecord>() : ips;
    }

    public int getTtl() {
        return ttl;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public boolean isExpired() {
        return System.currentTimeMillis() - time > ttl * 1000L;
    }
}
