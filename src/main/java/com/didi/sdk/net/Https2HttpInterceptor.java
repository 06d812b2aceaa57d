/*
 * Downgrades selected HTTPS request URLs to replacements configured remotely through the Apollo
 * toggle https2http. When the toggle allows it and the URL starts with https, the query is cut off
 * and the remaining base is looked up in a whitelist. A hit replaces the base inside the full URL,
 * so the query is kept. The whitelist is a lazily created singleton parsed once from the toggle
 * experiment's wl parameter, so later parameter changes and its random sampling only take effect
 * on the first load in a process.
 */
package com.didi.sdk.net;

import android.text.TextUtils;
import android.util.Log;

import com.didi.hotpatch.Hack;
import com.didichuxing.apollo.sdk.Apollo;
import com.didichuxing.apollo.sdk.IExperiment;
import com.didichuxing.foundation.net.rpc.http.HttpRpcRequest;
import com.didichuxing.foundation.net.rpc.http.HttpRpcResponse;
import com.didichuxing.foundation.rpc.RpcInterceptor;

import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class Https2HttpInterceptor implements RpcInterceptor<HttpRpcRequest, HttpRpcResponse> {

    private static final String logTag = Https2HttpInterceptor.class.getSimpleName();

    public Https2HttpInterceptor() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public HttpRpcResponse intercept(final RpcChain<HttpRpcRequest, HttpRpcResponse> chain) throws IOException {
        HttpRpcRequest request = chain.getRequest();
        final String url = request.getUrl();
        // The toggle is checked on every request, while the whitelist is built on first use only.
        if (Apollo.getToggle("https2http").allow() && url.startsWith("https")) {
            Log.d(logTag, String.format("url [%s] will downgrade to http", url));
            final String queryRemoveUrl = stripQuery(url);
            final String downgradeUrl = DowngradeWhitelist.getInstance().getDowngradedUrl(queryRemoveUrl);
            if (!TextUtils.isEmpty(downgradeUrl)) {
                final String replacedUrl = url.replace(queryRemoveUrl, downgradeUrl);
                Log.d(logTag, String.format("after downgrade ,url is [%s]", replacedUrl));
                request = request.newBuilder().setUrl(replacedUrl).build();
            }
        }
        return chain.proceed(request);
    }

    static String stripQuery(String url) {
        final int i = url.indexOf("?");
        return i >= 0 ? url.substring(0, i) : url;
    }

    private static class DowngradeWhitelist {

        private static DowngradeWhitelist instance;
        /**
         * Maps an exact query-free URL to its replacement; only loadWhitelist fills it.
         */
        private Map<String, String> whitelist;
        private int version;

        private DowngradeWhitelist() {
            this.whitelist = new HashMap<>();
            loadWhitelist();
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {}
            }
        }

        private void loadWhitelist() {
            final IExperiment experiment = Apollo.getToggle("https2http").getExperiment();
            if (experiment != null) {
                // wl should hold JSON shaped like {v:1, l:{...}}; any v other than 1, or a missing
                // l, leaves the whitelist empty.
                final String paramJson = experiment.getParam("wl", "");
                if (!TextUtils.isEmpty(paramJson)) {
                    try {
                        final JSONObject jsonObject = new JSONObject(paramJson);
                        version = jsonObject.optInt("v");
                        final JSONObject list = jsonObject.optJSONObject("l");
                        if (version == 1 && list != null) {
                            whitelist.clear();
                            final Iterator<String> keyIterator = list.keys();
                            while (keyIterator.hasNext()) {
                                final String key = keyIterator.next();
                                // A key of the form url,fraction is sampled. indexOf > 0 requires
                                // a non-empty part before the comma, and a key starting with a
                                // comma is taken whole by the else branch.
                                if (key.indexOf(",") > 0) {
                                    final String[] keyPar = key.split(",");
                                    try {
                                        // Only the first two comma parts are used. A key with
                                        // nothing after the comma makes split return one element,
                                        // and the resulting ArrayIndexOutOfBoundsException reaches
                                        // the outer Throwable catch, which ends the loop and keeps
                                        // the entries already added.
                                        final float percentage = Float.parseFloat(keyPar[1]);
                                        // nextFloat lies in [0,1), so a fraction of 0.3 includes
                                        // the entry about 30% of the time, 1 or more always, and 0
                                        // or less never; each key is drawn once per load.
                                        if (new Random().nextFloat() < percentage) {
                                            final String key_url = keyPar[0];
                                            // The value is looked up by the full key, fraction
                                            // included.
                                            final String value_url = list.optString(key);
                                            if (!TextUtils.isEmpty(key_url) && !TextUtils.isEmpty(value_url)) {
                                                whitelist.put(key_url, value_url);
                                            }
                                        }
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                } else {
                                    final String value_url = list.optString(key);
                                    if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value_url)) {
                                        whitelist.put(key, value_url);
                                    }
                                }
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    } catch (Throwable throwable) {
                        throwable.printStackTrace();
                    }
                }
            }
        }

        /**
         * Creation happens under a class lock with a recheck, so the whitelist is constructed at
         * most once even when first requests race.
         */
        public static DowngradeWhitelist getInstance() {
            if (instance == null) {
                synchronized (DowngradeWhitelist.class) {
                    if (instance == null) {
                        instance = new DowngradeWhitelist();
                    }
                }
            }
            return instance;
        }

        /**
         * Returns null for URLs without an entry, which the caller treats as no downgrade through
         * TextUtils.isEmpty.
         */
        public String getDowngradedUrl(String url) {
            if (whitelist.containsKey(url)) {
                return whitelist.get(url);
            } else {
                return null;
            }
        }

    }

}
