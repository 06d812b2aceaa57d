/*
 * Extends a string map with a serializer that sorts a copy of the entries by key and joins them.
 * The inner comparator supplies that ordering, and the map's own contents are not changed by
 * rendering.
 */
package com.didi.sdk.commonhttp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

// Parameter map that is rendered as "key=value" pairs joined by "&", ordered by key.
class SortedParams extends HashMap<String, String> {

    /**
     * Keys and values are appended as they are, with no URL encoding, and an empty map gives an
     * empty string. Example: {b=2, a=1} renders as "a=1&b=2".
     */
    public String toQueryString() {
        List<Map.Entry<String, String>> entries = sortedEntries();
        StringBuilder sb = new StringBuilder();

        for (Map.Entry<String, String> entry : entries) {
            String key = entry.getKey();
            String value = entry.getValue();

            // The separator goes before every pair except the first, so the result never starts or
            // ends with "&".
            if (sb.length() > 0) {
                sb.append("&");
            }
            sb.append(key);
            sb.append("=");
            // A null value is appended by StringBuilder as the text "null".
            sb.append(value);
        }

        return sb.toString();
    }

    private List<Map.Entry<String, String>> sortedEntries() {
        // The entries are copied into a list because a HashMap's entry set has no order of its own
        // and cannot be sorted in place.
        List<Map.Entry<String, String>> entries = new ArrayList<Map.Entry<String, String>>(entrySet());
        Collections.sort(entries, new EntryKeyComparator());
        return entries;
    }

    class EntryKeyComparator implements Comparator {
        @Override
        public int compare(Object obj1, Object obj2) {
            return compareEntries(
                    (Map.Entry<String, String>) obj1,
                    (Map.Entry<String, String>) obj2
            );
        }

        public int compareEntries(Map.Entry<String, String> entry1, Map.Entry<String, String> entry2) {
            String key1 = entry1.getKey();
            String key2 = entry2.getKey();
            // Plain String.compareTo orders by UTF-16 code units and is case-sensitive, so "B"
            // sorts before "a". A null key throws here.
            return key1.compareTo(key2);
        }
    }
}
