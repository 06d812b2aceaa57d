/*
 * Key-value store for web plugin configuration strings, built on BaseStore under the store name
 * passed to super and reached as a shared instance through getInstance.
 */
package com.didi.sdk.webview.plugin.store;

import com.didi.hotpatch.Hack;
import com.didi.sdk.store.BaseStore;
import com.didi.sdk.util.SingletonHolder;

public class WebPluginConfigStore extends BaseStore {
    /**
     * A key prefix constant; none of the methods here prepend it, so callers must build their keys
     * with it.
     */
    public static final String KEY_WEB_PLUGIN = "webplugin:";


    public static WebPluginConfigStore getInstance() {
        return SingletonHolder.getInstance(WebPluginConfigStore.class);
    }
    public WebPluginConfigStore() {
        super("framework-WebPluginConfigStore");
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public String loadConfig(String key) {
        // Calls get twice, returning the stored value's toString, or an empty string rather than
        // null when the key is missing.
        return get(key) != null ? get(key).toString() : "";
    }

    public void saveConfig(String key, String data) {
        put(key, data);
    }

    public void releaseConfig(String key)
    {
        remove(key);
    }

}
