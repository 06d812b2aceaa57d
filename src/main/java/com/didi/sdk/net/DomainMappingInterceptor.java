/*
 * Rewrites the scheme, host and port of each outgoing HTTP RPC request according to a fixed table
 * of origins, keeping path and query. intercept reads the request URL and passes it through
 * rewriteUrl, which wraps it in a DomainMapper. It then logs both forms and forwards a copy with
 * the new URL down the chain. URLs whose scheme and host are not in the table pass through
 * unchanged.
 */
package com.didi.sdk.net;

import com.didi.hotpatch.Hack;
import com.didi.sdk.log.Logger;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.rpc.RpcInterceptor;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;

/**
 * 按映射表将请求地址的域名重定向
 */

@ServiceProvider(RpcInterceptor.class)
public class DomainMappingInterceptor implements RpcInterceptor<HttpRpcRequest, HttpRpcResponse> {
    private final String logTag = "DomainMappingInterceptor";

    public DomainMappingInterceptor() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public HttpRpcResponse intercept(final RpcChain<HttpRpcRequest, HttpRpcResponse> chain) throws IOException {
        HttpRpcRequest.Builder builder = chain.getRequest().newBuilder();
        String sourceUrl = builder.build().getUrl();
        HttpRpcRequest.Builder inner = builder.build().newBuilder();
        // A URL that java.net.URL cannot parse throws MalformedURLException, an IOException, which
        // escapes intercept and stops the request.
        String targetUrl = rewriteUrl(sourceUrl);
        Logger.d(logTag + "\r" + "\r" + "\n"
            + "    sourceUrl:" + sourceUrl + "\r"
            + "\n"
            + "    targetUrl:" + targetUrl);

        inner.setUrl(targetUrl);
        return chain.proceed(inner.build());
    }

    private String rewriteUrl(String url) throws MalformedURLException {
        DomainMapper mapper = new DomainMapper(new URL(url));
        URL targetUrl = mapper.getMappedUrl();
        return targetUrl.toString();
    }


    private static class DomainMapper {

        /**
         * The map is static and shared by all mappers. Keys are scheme plus host, with no port or
         * path, and values are target origins.
         */
        private static HashMap<String, String> domainMap = new HashMap<>();
        private URL url;

        public DomainMapper(URL url) {
            // The table is refilled on every construction, which only writes the same entries
            // again.
            populateDomainMap();
            this.url = url;
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        private void populateDomainMap() {
            domainMap.put("http://common.source-domain.example", "https://common.target-domain.example");
            domainMap.put("https://common.source-domain.example", "https://common.target-domain.example");
            domainMap.put("http://conf.source-domain.example", "https://conf.target-domain.example");
            domainMap.put("https://conf.source-domain.example", "https://conf.target-domain.example");
            domainMap.put("http://pay.source-domain.example", "https://pay.target-domain.example");
            domainMap.put("https://pay.source-domain.example", "https://pay.target-domain.example");
            domainMap.put("https://res.static-source.example", "https://res.target-domain.example");
        }

        public URL getMappedUrl() {

            URL resultValue = url;
            try {
                String oProtocol = url.getProtocol().toString();
                String oHost = url.getHost();
                // Only path and query are carried over, so any fragment or user info in the source
                // URL is dropped.
                String oPathQuery = url.getQuery() == null ? url.getPath() : url.getPath() + "?" + url.getQuery();
                String findKey = oProtocol + "://" + oHost;

                if (domainMap.containsKey(findKey)) {
                    String findValue = domainMap.get(findKey);
                    URL oFindValue = new URL(findValue);
                    resultValue = new URL(oFindValue.getProtocol(), oFindValue.getHost(), oFindValue.getPort(), oPathQuery);
                }
            } catch (MalformedURLException e) {
                // If a table value cannot be parsed, the original URL is returned unchanged.
                e.printStackTrace();
            }
            return resultValue;
        }
    }

}
