/*
 * Holds up to 500 DnsRecord entries keyed by host and drops the least recently used entry when
 * full. Every method is synchronized on the instance, so compound steps such as putAll act as one
 * unit.
 */
package selvolor.cache;

import android.util.LruCache;

import selvolor.model.DnsRecord;

import java.util.List;

public class LruHttpDnsCache implements HttpDnsCache {

    private LruCache<String, DnsRecord> cache = new LruCache<>(500);

    @Override
    public synchronized void put(String domain, DnsRecord dnsRecord) {
        cache.put(domain, dnsRecord);
    }

    @Override
    public synchronized void putAll(List<DnsRecord> recordList, boolean append) {
        if (recordList == null || recordList.isEmpty()) {
            return;
        }

        // With append false the new list replaces the whole cache, but a null or empty list has
        // already returned and leaves existing entries untouched.
        if (!append) {
            evictAll();
        }

        for (DnsRecord record : recordList) {
            put(record.getHost(), record);
        }
    }

    @Override
    public synchronized DnsRecord get(String domain) {
        return cache.get(domain);
    }

    @Override
    public synchronized void evictAll() {
        cache.evictAll();
    }

    @Override
    public synchronized void evict(String domain) {
        cache.remove(domain);
    }
}
