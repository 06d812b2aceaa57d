package com.didi.onehybrid;

import android.content.Context;

import com.didi.onehybrid.internalmodules.ResModule;
import com.didi.onehybrid.resource.HybridResourceManager;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Entry of the web container: the bridge modules exported by name and the one-time start of the
 * offline bundle download.
 */
public class FusionEngine {

    private static final Map<String, Class<?>> EXPORT_MODULES = new ConcurrentHashMap<>();

    private static boolean inited = false;

    static {
        export("ResModule", ResModule.class);
    }

    /**
     * Makes a module's JsInterface methods callable by pages under this name; a later export of
     * the same name replaces the earlier one.
     */
    public static void export(String name, Class<?> moduleClass) {
        EXPORT_MODULES.put(name, moduleClass);
    }

    public static Class<?> getExportModule(String name) {
        return name == null ? null : EXPORT_MODULES.get(name);
    }

    /**
     * Starts preparing the offline bundles, once per process.
     */
    public static synchronized void init(Context context) {
        if (inited) {
            return;
        }
        inited = true;
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        HybridResourceManager.getsInstance(app).init();
    }
}
