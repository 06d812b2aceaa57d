package com.didi.sdk.net;

import com.didi.sdk.record.UrlRecorder;
import com.didi.sdk.util.AnalysisAPK;
import com.didi.sdk.util.TextUtil;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IToggle;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.rpc.RpcInterceptor;
import com.didichuxing.foundation.spi.annotation.ServiceProvider;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

@ServiceProvider(RpcInterceptor.class)
public class HttpsInterceptor implements RpcInterceptor<HttpRpcRequest, HttpRpcResponse> {

    @Override
    public HttpRpcResponse intercept(RpcChain<HttpRpcRequest, HttpRpcResponse> rpcChain) throws IOException {
        HttpRpcRequest request = rpcChain.getRequest();
        // The toggle is read on each request, so a remote switch takes effect on the next call.
        boolean allow = Apollo.getToggle("https_toggle").allow();
        String finalUrl = request.getUrl();
        if (allow) {
            // A URL that cannot be parsed throws MalformedURLException, which is an IOException,
            // and intercept exits before anything is sent.
            finalUrl = toHttps(finalUrl);
            request = request.newBuilder().setUrl(finalUrl).build();
        }

        // The measured time covers the Https2HttpInterceptor call and everything later in the
        // chain.
        long startTime = System.currentTimeMillis();
        // This is copied into a final local so the anonymous chain can capture it. That chain
        // gives Https2HttpInterceptor the rewritten request, while proceed still continues down
        // the original chain.
        final HttpRpcRequest rewritten = request;
        HttpRpcResponse resp = new Https2HttpInterceptor().intercept(new RpcChain<HttpRpcRequest, HttpRpcResponse>() {
            @Override
            public HttpRpcRequest getRequest() {
                return rewritten;
            }

            @Override
            public HttpRpcResponse proceed(HttpRpcRequest next) throws IOException {
                return rpcChain.proceed(next);
            }
        });
        if (AnalysisAPK.getBuildType() == AnalysisAPK.BuildType.debug
                || AnalysisAPK.getBuildType() == AnalysisAPK.BuildType.grey) {
            long timeDiff = System.currentTimeMillis() - startTime;
            // The recorded request is the rewritten one, so logged URLs show the HTTPS form when
            // the toggle was on.
            UrlRecorder.recordUrl(request, timeDiff);
        }

        return resp;
    }

    private String toHttps(String url) throws MalformedURLException {
        URL originUrl = new URL(url);
        UrlRewriter rewriter = new UrlRewriter(originUrl);
        return rewriter.toHttpsUrl().toString();
    }

    private static class UrlRewriter {

        private URL url;

        /**
         * Each construction reseeds the shared static map before storing the URL, so the map is
         * filled before toHttpsUrl reads it.
         */
        public UrlRewriter(URL url) {
            initDomains();
            this.url = url;
        }

        private void initDomains() {
            domainMap.put("http://common.service-a.example", "https://common.service-a.example");
            domainMap.put("http://conf.service-a.example", "https://conf.service-a.example");
            domainMap.put("http://pay.service-a.example", "https://pay.service-a.example");
            domainMap.put("http://api.service-b.example", "https://api.service-b.example");
            domainMap.put("http://api.service-a.example", "https://api.service-a.example");
            domainMap.put("http://msggate.service-c.example", "https://msggate.service-c.example");
            domainMap.put("http://mpx.service-c.example", "https://mpx.service-c.example");

            // The size stays seven until the remote list adds a new key. After that, later
            // constructions skip the reload. Remote entries that only override built-in keys keep
            // the size at seven, so they are put back every time.
            if (domainMap.size() <= 7) {
                loadDomainList(Apollo.getToggle("https_toggle"));
            }
        }

        private void loadDomainList(IToggle toggle) {
            String domainlist = toggle.getExperiment().getParam("domainlist", "");
            if (!TextUtil.isEmpty(domainlist)) {
                try {
                    JSONObject jsonObject = new JSONObject(domainlist);
                    Iterator<String> iterator = jsonObject.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        String value = jsonObject.getString(key);
                        domainMap.put(key, value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

        /**
         * This map is static, so every rewriter shares it and its entries last for the life of the
         * process.
         */
        private static HashMap<String, String> domainMap = new HashMap<String, String>();

        public URL toHttpsUrl() {
            URL httpsUrl = null;
            try {
                String protocol = url.getProtocol().toString();
                String host = url.getHost();

                // Holds the path, plus "?" and the query when one exists, and is passed as the
                // file part of the new URL.
                String port = url.getQuery() == null ? url.getPath() : url.getPath() + "?" + url.getQuery();

                String tempUrl = protocol + "://" + host;
                if (domainMap.containsKey(tempUrl)) {
                    String httpsHost = domainMap.get(tempUrl);
                    URL temp = new URL(httpsHost);
                    httpsUrl = new URL(temp.getProtocol(), temp.getHost(), temp.getPort(), port);

                } else {
                    httpsUrl = this.url;
                }

            } catch (MalformedURLException e) {
                e.printStackTrace();
                // A mapped value that cannot be parsed falls back to the original URL, and
                // unmapped hosts are also returned unchanged.
                httpsUrl = this.url;
            }

            return httpsUrl;
        }
    }
}
