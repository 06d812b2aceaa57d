package selvolor.cache;

import selvolor.model.DnsRecord;

import java.util.List;

/**
 * HTTP DNS answers kept by host.
 */
public interface HttpDnsCache {

    void put(String domain, DnsRecord dnsRecord);

    /**
     * Adds the records under their hosts; without append the cache first drops what it held.
     */
    void putAll(List<DnsRecord> recordList, boolean append);

    DnsRecord get(String domain);

    void evictAll();

    void evict(String domain);
}
