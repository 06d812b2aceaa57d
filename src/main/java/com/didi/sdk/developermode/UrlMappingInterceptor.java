/*
 * Rewrites outgoing request URLs from UrlMappingCache before passing the request on down the
 * interceptor chain. For each request the cache is scanned in insertion order. The first source
 * found anywhere in the full URL is replaced, and later entries are not tried. The original and
 * rewritten URLs are logged without their query strings.
 */
package com.didi.sdk.developermode;

import android.text.TextUtils;
import android.util.Log;

import com.didi.hotpatch.Hack;

import didihttp.Interceptor;
import didihttp.Request;
import didihttp.Response;

import java.io.IOException;
import java.util.Map;

class UrlMappingInterceptor implements Interceptor {
    private UrlMappingCache cache;

    public UrlMappingInterceptor(UrlMappingCache cache) {
        this.cache = cache;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        String url = request.url().toString();
        for (Map.Entry<String, String> entry : this.cache.getEntries()) {
            String domain = entry.getKey();
            String ip = entry.getValue();
            if (!TextUtils.isEmpty(domain) && !TextUtils.isEmpty(ip)) {
                if (url.contains(domain)) {
                    // String.replace swaps every occurrence, including any inside the query
                    // string.
                    url = url.replace(domain, ip);
                    Log.d("urlmapping", stripQuery(request.url().toString()) + "\n\t=>\n" + stripQuery(url));
                    request = request.newBuilder().url(url).build();
                    break;
                }
            }
        }
        // Requests with no matching source go through unchanged.
        return chain.proceed(request);
    }

    static String stripQuery(String url) {
        int len = url.indexOf('?');
        if (len >= 0) {
            url = url.substring(0, len);
        }
        return url;
    }
}
