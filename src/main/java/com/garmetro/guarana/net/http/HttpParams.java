/*
 * A string map that writes its entries in key order, either as a signing string or as a query
 * string. Each public method sorts a copy of the entries by key through getSortedEntries, so the
 * HashMap's own iteration order never shows in the output. The signing forms start with the secret
 * constant and join each key and value with no separator, and the flight form adds the secret
 * again at the end. Every form except getNormalSortedUrlParamsString skips keys that start with
 * "__x_".
 */
package com.garmetro.guarana.net.http;

import com.didi.onecar.util.StringUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HttpParams extends HashMap<String, String> {
    /**
     * Secret mixed into the two signing strings; neither URL form ever writes it.
     */
    private static final String SIGN_SECRET = "<SIGN_SECRET>";

    /**
     * Example: {b=2, a=1, __x_t=9} gives the secret followed by "a1b2", because the "__x_" key is
     * dropped. A null value is appended as the text "null" by StringBuilder.
     */
    public String getSortedParamsString() {
        List<Map.Entry<String, String>> entries = getSortedEntries();

        StringBuilder sb = new StringBuilder();
        sb.append(SIGN_SECRET);
        for (Map.Entry<String, String> e : entries) {
            if (!e.getKey().startsWith("__x_")) {
                sb.append(e.getKey());
                sb.append(e.getValue());
            }
        }
        return sb.toString();
    }

    // 航班接口签名 多了一个 SIGN_SECRET
    public String getSortedParamsStringFlight() {
        List<Map.Entry<String, String>> entries = getSortedEntries();
        StringBuilder sb = new StringBuilder();
        sb.append(SIGN_SECRET);
        for (Map.Entry<String, String> e : entries) {
            if (!e.getKey().startsWith("__x_")) {
                sb.append(e.getKey());
                sb.append(e.getValue());
            }
        }
        // With the same map as above, the result is the secret, then "a1b2", then the secret
        // again.
        sb.append(SIGN_SECRET);
        return sb.toString();
    }

    /**
     * Keys and values are URL-encoded and joined as key=value pairs. An "&" goes before a pair
     * only when the builder already holds text, so the first pair has none. Example: {b=2, a=1}
     * gives "a=1&b=2", and an empty map gives an empty string.
     */
    public String getSortedUrlParamsString() {
        List<Map.Entry<String, String>> entries = getSortedEntries();
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : entries) {
            if (!e.getKey().startsWith("__x_")) {
                String key = StringUtils.urlEncode(e.getKey());
                String value = StringUtils.urlEncode(e.getValue());
                if (sb.length() > 0) {
                    sb.append("&");
                }
                sb.append(key);
                sb.append("=");
                sb.append(value);
            }
        }
        return sb.toString();
    }

    /**
     * Function:输出排序后的key、value
     *
     * @return String
     */
    public String getNormalSortedUrlParamsString() {
        List<Map.Entry<String, String>> entries = getSortedEntries();
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : entries) {
            String key = e.getKey();
            String value = e.getValue();
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(key);
            sb.append("=");
            sb.append(value);
        }
        return sb.toString();
    }

    /**
     * The entry set is copied into a new list so that sorting does not change the map. A null key
     * would make the comparator throw a NullPointerException.
     */
    private List<Map.Entry<String, String>> getSortedEntries() {
        List<Map.Entry<String, String>> l = new ArrayList<Map.Entry<String, String>>(this.entrySet());
        Collections.sort(l, new EntryKeyComparator());
        return l;
    }

    /**
     * A raw comparator that orders by String.compareTo, which compares UTF-16 code units.
     * Uppercase keys therefore sort before lowercase ones, so "Z" comes before "a".
     */
    class EntryKeyComparator implements Comparator {
        @Override
        public int compare(Object object1, Object object2) {
            Map.Entry<String, String> e1 = (Entry<String, String>) object1;
            Map.Entry<String, String> e2 = (Entry<String, String>) object2;
            return compareKeys(e1, e2);
        }

        /**
         * Only keys are compared. Map keys are unique, so two entries never tie.
         */
        public int compareKeys(Map.Entry<String, String> e1, Map.Entry<String, String> e2) {
            return e1.getKey().compareTo(e2.getKey());
        }
    }

}
