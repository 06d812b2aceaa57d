package net.alletec;

import java.util.HashMap;
import java.util.Map;

/**
 * The server address last used per access point and domain; changed tells that it has news
 * since it was last saved.
 */
public final class ApnUsage {

    private static final ApnUsage INSTANCE = new ApnUsage();

    public final Table table = new Table();
    private volatile boolean changed;

    private ApnUsage() {
    }

    public static ApnUsage getInstance() {
        return INSTANCE;
    }

    public void setChanged(boolean changed) {
        this.changed = changed;
    }

    /**
     * Access point name to domain to the address used, with the time it was used.
     */
    public static final class Table {
        private final Map<String, Map<String, Use>> uses = new HashMap<String, Map<String, Use>>();

        public synchronized void update(String apnName, String domain, String host) {
            Map<String, Use> domains = uses.get(apnName);
            if (domains == null) {
                domains = new HashMap<String, Use>();
                uses.put(apnName, domains);
            }
            domains.put(domain, new Use(host, System.currentTimeMillis()));
        }
    }

    private static final class Use {
        final String host;
        final long time;

        Use(String host, long time) {
            this.host = host;
            this.time = time;
        }
    }
}
