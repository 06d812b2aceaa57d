/*
 * Keeps one ResourceFile per URL in a process-wide singleton, so repeated requests for a URL share
 * one download state and listener queue.
 */
package com.didi.onehybrid.download;

import android.content.Context;

import com.didi.hotpatch.Hack;

import java.util.HashMap;

/**
 * 本地服务缓存管理类
 */
public class ResourceFileManager {

    private static ResourceFileManager instance;

    /**
     * Set from the first getsInstance call; contexts passed later are ignored.
     */
    private Context context;
    private HashMap<String, ResourceFile> resourceFiles;

    private ResourceFileManager(Context context) {
        this.context = context;
        resourceFiles = new HashMap<>();
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public static synchronized ResourceFileManager getsInstance(Context context) {
        if (instance == null) {
            instance = new ResourceFileManager(context);
        }
        return instance;
    }

    public ResourceFile getResourceFile(String url) {
        String version = "2.0.0";
        // The key is the URL with the version appended, e.g. "a.js" becomes "a.js2.0.0", the same
        // string ResourceFile hashes for its cache key.
        String key = url + version;
        ResourceFile resourceFile;
        if (resourceFiles.containsKey(key)) {
            resourceFile = resourceFiles.get(key);
        } else {
            resourceFile = new ResourceFile(context, url);
            resourceFiles.put(key, resourceFile);
        }

        return resourceFile;
    }
}
