package net.alletec;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The scheduled addresses known per host.
 */
public final class ScheduleCache {

    private final Map<String, Entry> entries = new HashMap<String, Entry>();

    public synchronized Entry get(String host) {
        return entries.get(host);
    }

    public synchronized void put(String host, Entry entry) {
        entries.put(host, entry);
    }

    /**
     * The addresses scheduled for one host: the list to try, the primary one and the name of the
     * rule that made them.
     */
    public static final class Entry {
        public String hostName;
        public ServerAddress primaryAddress;
        public List<ServerAddress> addresses;

        public Entry(String hostName, ServerAddress primaryAddress, List<ServerAddress> addresses) {
            this.hostName = hostName;
            this.primaryAddress = primaryAddress;
            this.addresses = addresses;
        }
    }
}
