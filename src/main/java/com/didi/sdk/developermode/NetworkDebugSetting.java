/*
 * Process-wide singleton that loads URL-mapping data from the app cache directory, saves it, and
 * decides whether NetEngine gets a UrlMappingInterceptor. init must be called before the other
 * methods and takes effect only once. It loads the user cache and the mapping file, reads the
 * switch from the "nw_cache" preferences, and installs the interceptor when the switch is on. save
 * writes both stores. Only when the switch value changes does it store the new value and swap the
 * interceptor. The getters hand out the live objects shared with the UI.
 */
package com.didi.sdk.developermode;

import android.content.Context;
import android.content.SharedPreferences;

import jalmevia.NetEngine;

import java.io.File;
import java.io.IOException;

public class NetworkDebugSetting {

    /**
     * Holder idiom: INSTANCE is created on the first getInstance call, and class initialization
     * makes that creation thread-safe.
     */
    private static class InstanceHolder {
        private final static NetworkDebugSetting INSTANCE = new NetworkDebugSetting();
    }

    public static NetworkDebugSetting getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private Context appContext;

    private NetworkDebugSetting() {
    }

    private UserUrlMapping cache;
    private UrlMappingCache mappings;

    private File cacheFile;
    private File mappingFile;
    private boolean inited;

    public synchronized void init(Context context) {
        if (!inited) {
            // The application context is kept so that the singleton does not hold on to an
            // Activity.
            this.appContext = context.getApplicationContext();
            // The flag is set before loading, so a later init call never reloads, even if loading
            // failed.
            this.inited = true;
            File root = this.appContext.getCacheDir();
            this.cacheFile = new File(root, "urlmapping_cache.dat");
            this.mappingFile = new File(root, "urlmapping.dat");

            try {
                cache = UserUrlMapping.load(cacheFile);
            } catch (IOException e) {
                // A missing or unreadable cache file yields an empty UserUrlMapping, so cache is
                // non-null after init.
                cache = new UserUrlMapping();
            }

            mappings = new UrlMappingCache();
            try {
                // An IOException is ignored and the object created above is kept, so getMappings
                // is non-null after init.
                mappings.load(mappingFile);
            } catch (IOException e) {

            }

            SharedPreferences nw_cache = appContext.getSharedPreferences("nw_cache", Context.MODE_PRIVATE);

            // Defaults to off when the preference has never been written.
            this.switcherOn = nw_cache.getBoolean("switcher", false);

            if (this.switcherOn) {
                NetEngine.getInstance().setTransformInterceptor(new UrlMappingInterceptor(mappings));
            }
        }
    }

    public static final String NW_CACHE = "nw_cache";
    public static final String SWITCHER = "switcher";
    private boolean switcherOn;

    public synchronized void save(boolean on) {
        if (this.inited) {
            try {
                // An empty user cache is not written, so any earlier file on disk is left as it
                // is.
                if (!cache.isEmpty()) {
                    cache.save(cacheFile);
                }
            } catch (IOException e) {

            }

            try {
                if (!mappings.isEmpty()) {
                    mappings.save(mappingFile);
                } else {
                    // An empty mapping set deletes the file, so removed entries are not loaded
                    // again by the next init.
                    mappingFile.delete();
                }
            } catch (IOException e) {

            }

            // The preference and the interceptor are touched only when the value differs from the
            // one loaded or last saved.
            if (on != this.switcherOn) {
                this.switcherOn = on;
                appContext.getSharedPreferences("nw_cache", Context.MODE_PRIVATE)
                        .edit().putBoolean(SWITCHER, this.switcherOn).apply();
                NetEngine.getInstance().setTransformInterceptor(
                        switcherOn ? new UrlMappingInterceptor(mappings) : null
                );
            }
        }
    }

    UserUrlMapping getCache() {
        return cache;
    }

    UrlMappingCache getMappings() {
        return mappings;
    }


    public boolean isInited() {
        return inited;
    }

    public String getPushHost() {
        // Before init, these return "" and -1 instead of reading the mappings.
        return inited ? mappings.getHost() : "";
    }

    public int getPushPort() {
        return inited ? mappings.getPort() : -1;
    }

}
