package selvolor;

import android.text.TextUtils;
import android.util.Log;

import com.didichuxing.foundation.gson.GsonDeserializer;
import com.didichuxing.foundation.net.http.HttpBody;
import com.didichuxing.foundation.net.rpc.http.HttpRpcClient;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.google.gson.Gson;

import jalmevia.NetEngine;

import selvolor.cache.HttpDnsCache;
import selvolor.cache.LruHttpDnsCache;
import selvolor.model.DnsParam;
import selvolor.model.DnsRecord;
import selvolor.model.IpRecord;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

/**
 * HTTP DNS: asks the HTTP DNS server for the addresses of a host (a POST of a {@link DnsParam}
 * as JSON, answered by the host's {@link DnsRecord}s) and keeps each answer while its ttl holds.
 * In use where the "http_dns" toggle allows.
 */
public class HttpDnsManager {

    static final String SERVER_URL = "https://httpdns.example/v1/resolve";
    public static final String APOLLO_KEY_HTTP_DNS = "http_dns";
    private static final String TAG = "HttpDnsManager";

    private static final HttpDnsManager INSTANCE = new HttpDnsManager();

    private final HttpDnsCache cache = new LruHttpDnsCache();
    private final HttpRpcClient client = new HttpRpcClient.Builder().build();

    public static HttpDnsManager getInstance() {
        return INSTANCE;
    }

    public boolean isHttpDnsAllowed() {
        return NetEngine.getInstance().getApolloAPI().getToggle(APOLLO_KEY_HTTP_DNS).allow();
    }

    /**
     * The answer for the domain: the kept one while its ttl holds, else the server's (asked on
     * the calling thread); null when the server gives none.
     */
    public DnsRecord fullLookup(String domain) {
        DnsRecord kept = cache.get(domain);
        if (kept != null && !kept.isExpired()) {
            return kept;
        }
        DnsParam param = new DnsParam();
        param.hostNames = Collections.singletonList(domain);
        HttpRpcRequest request = new HttpRpcRequest.Builder()
                .post(SERVER_URL, HttpBody.newInstance("application/json; charset=utf-8", new Gson().toJson(param)))
                .build();
        try {
            HttpRpcResponse response = client.newRpc(request).execute();
            try {
                if (!response.isSuccessful()) {
                    Log.w(TAG, "httpdns refused " + domain + ": " + response.getStatus());
                    return null;
                }
                Answer answer = new GsonDeserializer<Answer>(Answer.class).deserialize(response.getEntity().getContent());
                if (answer == null || answer.records == null) {
                    return null;
                }
                long now = System.currentTimeMillis();
                DnsRecord found = null;
                for (DnsRecord record : answer.records) {
                    record.setTime(now);
                    if (domain.equals(record.getHost())) {
                        found = record;
                    }
                }
                cache.putAll(answer.records, true);
                return found;
            } finally {
                response.close();
            }
        } catch (IOException e) {
            Log.w(TAG, "httpdns failed for " + domain, e);
            return null;
        }
    }

    /**
     * One address of the domain from HTTP DNS, null when there is none.
     */
    public String lookup(String domain) {
        DnsRecord record = fullLookup(domain);
        if (record != null) {
            for (IpRecord ip : record.getIps()) {
                if (!TextUtils.isEmpty(ip.getIp())) {
                    return ip.getIp();
                }
            }
        }
        return null;
    }

    /** The server's answer. */
    private static class Answer {
        List<DnsRecord> records;
    }
}
