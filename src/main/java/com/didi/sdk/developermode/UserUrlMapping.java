/*
 * Remembers, per source string, every target the user has entered, starting from a built-in
 * default set in which some sources have no targets. EditUrlDialog reads its keys and targets for
 * completion and adds pairs through addMapping. save writes one line per source followed by its
 * targets. load and parse rebuild a fresh instance from that text on top of the defaults. Unlike
 * UrlMappingCache, it never picks an active target and only keeps candidates.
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
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

/**
 * 用户自定义域名与IP之间的映射。
 * <ol>
 * <li>支持同一个域名映射到多个IP地址</li>
 * <li>支持同一个IP地址对应多个域名</li>
 * </ol>
 */
class UserUrlMapping {
    /**
     * Defaults copied into every new instance, with each set keeping targets in the order added.
     * Sources with empty sets are still offered for completion but suggest no target.
     */
    private static final Map<String, Set<String>> DEFAULT_MAPPINGS = new HashMap<>();

    /**
     * A HashMap, so key order, and therefore line order in the saved text, is not fixed.
     */
    private Map<String, Set<String>> mappings;

    static {
        Set<String> destSet = new LinkedHashSet<>();
        destSet.add("10.94.66.30:25269");
        DEFAULT_MAPPINGS.put(TPushConfig.TPushOnLineConfig.getPushHost() + ":25269", destSet);

        destSet = new LinkedHashSet<>();
        destSet.add("10.10.10.114:11116");
        DEFAULT_MAPPINGS.put("imcache.rides.example:11116", destSet);

        destSet = new LinkedHashSet<>();
        destSet.add("http://common.rdtest.mobility.example/qa");
        DEFAULT_MAPPINGS.put("http://common.rides.example", destSet);

        destSet = new LinkedHashSet<>();
        destSet.add("http://10.94.96.203:8080");
        DEFAULT_MAPPINGS.put("http://api.carpool.example", destSet);
        DEFAULT_MAPPINGS.put("http://res.techcorp.example", new LinkedHashSet<String>());
        DEFAULT_MAPPINGS.put("https://help.techcorp.example", new LinkedHashSet<String>());
        DEFAULT_MAPPINGS.put("http://conf.rides.example", new LinkedHashSet<String>());

        destSet = new LinkedHashSet<>();
        destSet.add("http://passport.qatest.mobility.example");
        DEFAULT_MAPPINGS.put("https://epassport.rides.example", destSet);
    }

    UserUrlMapping() {
        // Starts from the defaults, so an instance built by parse contains them too.
        this.mappings = new HashMap<>(20);
        this.mappings.putAll(DEFAULT_MAPPINGS);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public String toString() {
        if (this.mappings.isEmpty()) {
            return "";
        }
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, Set<String>> entry : this.mappings.entrySet()) {
            String key = entry.getKey();
            Set<String> values = entry.getValue();
            if (!TextUtils.isEmpty(key)) {
                builder.append(key);
                // A source with no targets is written alone on its line, which parse reads back as
                // a source with an empty set.
                for (String target : values) {
                    builder.append(' ').append(target);
                }
                builder.append('\n');
            }
        }
        return builder.toString();
    }

    void save(File file) throws IOException {
        FileOutputStream fos = new FileOutputStream(file);
        String content = this.toString();
        Log.d("urlmapping", "Save user input cache: " + content);
        fos.write(content.getBytes());
        fos.close();
    }

    /**
     * Returns a new instance rather than filling an existing one. The whole file is read into
     * memory and decoded with the platform default charset, the same one save encodes with.
     */
    static UserUrlMapping load(File file) throws IOException {
        FileInputStream fis = null;
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream(512);
            fis = new FileInputStream(file);
            byte[] buf = new byte[512];
            int len;
            while ((len = fis.read(buf)) != -1) {
                bos.write(buf, 0, len);
            }
            return parse(bos.toString());
        } finally {
            if (fis != null) {
                fis.close();
            }
        }
    }

    static UserUrlMapping parse(String content) throws IOException {
        Log.d("urlmapping", "Read user input cache: " + content);

        UserUrlMapping cache = new UserUrlMapping();
        BufferedReader br = new BufferedReader(new StringReader(content));
        String line;
        while ((line = br.readLine()) != null) {
            String[] parts = line.split(" ");
            String src = null;
            Set<String> destSet = null;
            for (String part : parts) {
                // Trimming also strips tabs and other whitespace around each token. Empty tokens
                // from repeated spaces are skipped.
                part = part.trim();
                if (TextUtils.isEmpty(part)) {
                    continue;
                }
                if (src == null) {
                    // Interned so that repeated sources and targets share one String instance.
                    src = part.intern();
                } else {
                    if (destSet == null) {
                        destSet = new LinkedHashSet<>();
                    }
                    destSet.add(part.intern());
                }
            }
            // Blank lines yield no source and are skipped.
            if (src != null) {
                if (destSet == null) {
                    destSet = new LinkedHashSet<>();
                }
                Map<String, Set<String>> mappings = cache.mappings;
                Set<String> savedDestSet = mappings.get(src);
                // Targets from the file come first and earlier ones follow, without duplicates. A
                // default of {c} plus the line "k a c" gives {a, c}, and a later line "k b" then
                // gives {b, a, c}.
                if (savedDestSet != null && !savedDestSet.isEmpty()) {
                    destSet.addAll(savedDestSet);
                }
                mappings.put(src, destSet);
            }
        }

        return cache;
    }

    public boolean isEmpty() {
        return this.mappings.isEmpty();
    }

    public Set<String> getKeys() {
        // A live key view, so it reflects later addMapping calls.
        return this.mappings.keySet();
    }

    public Set<String> getTargets(Object key) {
        // Returns null for an unknown source. Otherwise it returns the stored set itself, so
        // changes to it change the mapping.
        return this.mappings.get(key);
    }

    /**
     * Creates the set on first use for src. A target that is already present is ignored and keeps
     * its original position.
     */
    public void addMapping(String src, String dest) {
        Set<String> destSet = this.mappings.get(src);
        if (destSet == null) {
            destSet = new LinkedHashSet<>();
            this.mappings.put(src, destSet);
        }
        destSet.add(dest);
    }
}
