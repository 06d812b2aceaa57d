/*
 * Holds one cached DNS answer: a domain, its IP list, whether it came from local or HTTP DNS, and
 * when it was stored. getAvailableIp picks one address at random. isExpired compares the entry's
 * age in seconds with a lifetime read from toggle parameters and floored at 60. toContentValues
 * flattens the entry into DnsTable's columns, joining the IPs with commas.
 */
package selvolor.db;

import android.content.ContentValues;

import com.didi.hotpatch.Hack;

import jalmevia.Logger;
import jalmevia.NetEngine;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DnsItem {

    /**
     * Lifetime in seconds; it is also the minimum that isExpired will use.
     */
    private static final int DEFAULT_EXPIRE_TIME = 60;

    public static final int TYPE_LOCAL_DNS = 0;
    public static final int TYPE_HTTP_DNS  = 1;

    private String domain;
    private List<String> ips;
    private int type;
    /**
     * Stored in seconds since the epoch, because isExpired compares it with
     * currentTimeMillis()/1000.
     */
    private long time;
    /**
     * -1 until a row id is assigned; toContentValues does not write it.
     */
    private int id = -1;

    public DnsItem() {
        ips = new ArrayList<String>();
        // hot-patch class reference, never executed
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public List<String> getIps() {
        return ips;
    }

    public void setIps(List<String> ips) {
        this.ips = ips;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getAvailableIp() {
        // A null or empty list means there is no address to offer.
        if(ips == null || ips.isEmpty()) {
            return null;
        }

        Random random = new Random();
        // Uniform index in [0, size); with three IPs, any of indices 0 to 2.
        int randomIndex = random.nextInt(ips.size());

        return ips.get(randomIndex);
    }

    public boolean isExpired() {

        // Any type other than local or HTTP DNS keeps the 60-second default.
        int expireTime = DEFAULT_EXPIRE_TIME;
        if(type == TYPE_LOCAL_DNS) {
            // Math.max raises short settings to the floor: a parameter of 30 gives 60, while 300
            // stays 300. With a NONE toggle the default of 60 comes back.
            expireTime = Math.max(
                    NetEngine.getInstance().getApolloAPI().getToggle("ip_fallback").getExperiment().getParam("expire_time", DEFAULT_EXPIRE_TIME).intValue(),
                    DEFAULT_EXPIRE_TIME);
        }else if(type == TYPE_HTTP_DNS) {
            expireTime = Math.max(
                    NetEngine.getInstance().getApolloAPI().getToggle("push_multi_access").getExperiment().getParam("expire_time", DEFAULT_EXPIRE_TIME).intValue(),
                    DEFAULT_EXPIRE_TIME);
        }

        long currentTime = System.currentTimeMillis() / 1000;

        // The comparison is strict: with time=1000, the entry is still fresh at 1060 and expired
        // at 1061.
        boolean expired = currentTime - time > expireTime;

        Logger.d("GlobalDnsManager", "DnsItem is expired => " + expired);

        return expired;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();

        sb.append("{")
            .append("id:").append(id).append(",")
            .append("domain:").append(domain).append(",")
            .append("ips:[");

        boolean isFirst = true;
        for(String ip: ips) {
            if(isFirst) {
                isFirst = false;
            }else{
                sb.append(",");
            }
            sb.append(ip);
        }

        sb.append("],")
            .append("type:").append(type).append(",")
            .append("time:").append(time)
            .append("}");

        return sb.toString();
    }

    public ContentValues toContentValues() {

        ContentValues values = new ContentValues();

        values.put(DnsTable.DOMAIN, domain);

        StringBuilder sb = new StringBuilder();

        boolean isFirst = true;
        for(String ip: ips) {
            if(isFirst) {
                isFirst = false;
            }else{
                sb.append(",");
            }
            sb.append(ip);
        }
        values.put(DnsTable.IPS, sb.toString());

        // Only domain, ips, type and time are written, so the table's autoincrement supplies _id.
        values.put(DnsTable.TYPE, type);
        values.put(DnsTable.TIME, time);

        return values;
    }
}
