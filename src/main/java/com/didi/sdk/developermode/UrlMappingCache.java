/*
 * Holds the active source-to-target replacement pairs, one target per source, in insertion order.
 * EditUrlDialog adds pairs, UrlMappingAdapter lists them by position, and UrlMappingInterceptor
 * scans them to rewrite request URLs. getHost and getPort read the target of the entry whose
 * source starts with TPushConfig.TPushOnLineConfig.getPushHost(). save and load keep the pairs as
 * plain text, one "source target" pair per line.
 */
package com.didi.sdk.developermode;

import android.text.TextUtils;
import android.util.Log;

import com.didi.hotpatch.Hack;
import com.didi.sdk.push.tencent.config.TPushConfig;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * URL映射表
 */
class UrlMappingCache {
    /**
     * A LinkedHashMap, so getEntry positions and the interceptor's first match follow insertion
     * order. Putting an existing key again keeps its position.
     */
    Map<String, String> mappings;

    UrlMappingCache() {
        this.mappings = new LinkedHashMap<String, String>();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public String get(Object key) {
        return this.mappings.get(key);
    }

    /**
     * Replaces any existing target for domain and returns the previous one, or null.
     */
    public String put(String domain, String ip) {
        return this.mappings.put(domain, ip);
    }

    public String toString() {
        if (this.mappings.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : this.mappings.entrySet()) {
            String key = entry.getKey();
            String value = entry.getValue();
            // Pairs with an empty side are left out of the text, so they are lost across a save
            // and load.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
                builder.append(key).append(' ').append(value).append('\n');
            }
        }
        return builder.toString();
    }

    void save(File file) throws IOException {
        FileOutputStream fos = new FileOutputStream(file);
        String content = this.toString();
        Log.d("urlmapping", "Save cache: " + content);
        // getBytes uses the platform default charset, which is the same one bos.toString() uses in
        // load.
        fos.write(content.getBytes());
        fos.close();
    }

    void load(File file) throws IOException {
        FileInputStream fis = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream(512);
            fis = new FileInputStream(file);
            byte[] buf = new byte[512];
            int len;
            while ((len = fis.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            // parse merges into the current map instead of clearing it. Keys already present but
            // missing from the file survive, and keys in the file overwrite them.
            this.parse(bos.toString());
        } finally {
            if (fis != null) {
                fis.close();
            }
        }
    }

    void parse(String content) throws IOException {
        Log.d("urlmapping", "URL mapping cache: " + content);
        BufferedReader br = new BufferedReader(new StringReader(content));
        String line;
        while ((line = br.readLine()) != null) {
            // Splitting on single spaces leaves empty tokens where spaces repeat, and these are
            // skipped. The line "a.test  b.test extra" gives domain "a.test" and ip "b.test", and
            // "extra" is ignored.
            String[] parts = line.split(" ");
            String domain = null;
            String ip = null;
            for (String part : parts) {
                if (!TextUtils.isEmpty(part)) {
                    if (domain == null) {
                        domain = part;
                    } else {
                        ip = part;
                    }
                    if (ip != null) {
                        break;
                    }
                }
            }
            // Blank lines and lines with only one token have no ip and are dropped.
            if (ip != null) {
                this.mappings.put(domain, ip);
            }
        }
    }

    public boolean isEmpty() {
        return this.mappings.isEmpty();
    }

    public Set<Map.Entry<String, String>> getEntries() {
        return this.mappings.entrySet();
    }

    public int size() {
        return this.mappings.size();
    }

    /**
     * Counts entries in order until the index-th one. Any index outside 0 to size()-1, including a
     * negative one, ends in IndexOutOfBoundsException.
     */
    public Map.Entry<String, String> getEntry(int index) {
        int i = 0;
        for (Map.Entry<String, String> entry : this.mappings.entrySet()) {
            if (i++ == index) {
                return entry;
            }
        }

        throw new IndexOutOfBoundsException();
    }

    /**
     * Removes by key. Entries after this one move down one position, so the adapter must be
     * notified afterwards.
     */
    public void removeEntry(int index) {
        Map.Entry<String, String> entry = getEntry(index);
        this.mappings.remove(entry.getKey());
    }

    public String getHost() {
        for (Map.Entry<String, String> entry : this.mappings.entrySet()) {
            String domain = entry.getKey();
            String ip = entry.getValue();
            // Only the first entry in insertion order whose source starts with the push host is
            // used.
            if (domain == null || !domain.startsWith(TPushConfig.TPushOnLineConfig.getPushHost())) {
                continue;
            }
            int index = ip.lastIndexOf(':');
            // Drops a port after the last colon, so "host:8080" becomes "host". A colon at
            // position 0 is not treated as a separator.
            if (index > 0) {
                ip = ip.substring(0, index);
            }
            return ip;
        }

        // Returns an empty string, not null, when no entry matches.
        return "";
    }

    public int getPort() {
        int port = -1;
        for (Map.Entry<String, String> entry : this.mappings.entrySet()) {
            String domain = entry.getKey();
            String ip = entry.getValue();
            if (domain != null) {
                port = -1;
                if (domain.startsWith(TPushConfig.TPushOnLineConfig.getPushHost())) {
                    int index = ip.lastIndexOf(':');
                    // There must be at least one character after the colon. "host:8080" gives
                    // 8080, while "host:", a value with no colon, or a non-numeric tail gives -1.
                    if (index > 0 && index + 1 < ip.length()) {
                        try {
                            port = Integer.valueOf(ip.substring(index + 1));
                        } catch (NumberFormatException e) {
                            port = -1;
                        }
                    }
                    // Stops at the first match, the same entry getHost picks. If nothing matches,
                    // the result stays -1.
                    break;
                }
            }
        }

        return port;
    }
}
