/*
 * Static helpers that turn parameter maps into query strings. getSortedUrlParamsString builds a
 * deterministic, key-sorted, encoded string that the common-API GET and POST methods use for URLs
 * and bodies. link appends a map to an existing URL through Android's Uri.Builder without sorting.
 */
package com.didi.sdk.sidebar.sdk.api.utils;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.didi.sdk.util.TextUtil;

import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

public class DidiHttpUtils {

    public static String getSortedUrlParamsString(Map<String, String> paramsMap) {
        List<Pair<String, String>> list = toPairList(paramsMap);
        // Sorting by key makes the output independent of HashMap iteration order, so equal maps
        // always give the same string.
        Collections.sort(list, new PairFirstComparator());

        StringBuilder sb = new StringBuilder();
        for (Pair<String, String> pair : list) {
            // Keys starting with "__x_" are never serialized, even when their value is non-empty.
            if (pair.first.startsWith("__x_")) continue;
            String k = TextUtil.encode(pair.first);
            String v = pair.second;
            // Null and empty values are dropped entirely, not sent as "k=". Example: {b:"2",
            // a:"1", c:"", __x_d:"4"} yields a=(encoded 1)&b=(encoded 2).
            if (TextUtils.isEmpty(v)) continue;
            v = TextUtil.encode(v);
            if (sb.length() > 0) sb.append("&");
            sb.append(k).append("=").append(v);
        }
        return sb.toString();
    }

    private static List<Pair<String, String>> toPairList(Map<String, String> params) {
        List<Pair<String, String>> list = new LinkedList<Pair<String, String>>();
        // A null or empty map yields an empty list, so getSortedUrlParamsString returns "".
        if ((params == null) || (params.size() == 0)) return list;
        for (String key : params.keySet()) {
            String value = params.get(key);
            list.add(new Pair(key, value));
        }
        return list;
    }
    static class PairFirstComparator implements Comparator<Pair<String, String>> {
        @Override
        public int compare(Pair<String, String> l, Pair<String, String> r) {
            // Plain String.compareTo ordering, so it is case-sensitive and "B" sorts before "a".
            return l.first.compareTo(r.first);
        }
    }

    /**
     * 将getParams转化为String
     *
     * @param url
     * @param params Key为具体的parame值
     * @return Url?key1=var1&key2=var2&key3=var3
     */
    public static String link(String url, HashMap<String, Object> params) {
        // A null map or empty URL returns the URL unchanged; otherwise Uri.Builder keeps any
        // existing query and encodes each appended key and value.
        if (params != null && !TextUtils.isEmpty(url)) {
            Uri.Builder builder = Uri.parse(url).buildUpon();
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                builder.appendQueryParameter(entry.getKey(),
                        entry.getValue() == null ? "" : entry.getValue().toString());
            }
            url = builder.toString();
        }
        return url;
    }
}
