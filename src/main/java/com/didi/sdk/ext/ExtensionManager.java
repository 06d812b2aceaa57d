/*
 * Finds Extension implementations with java.util.ServiceLoader through a given class loader and
 * runs their lifecycle, calling onLoad with a Context in load and onUnload in unload. One manager
 * per process is created lazily by getInstance. Both loops visit providers in discovery order, and
 * a Throwable from one extension is logged so the rest still run.
 */
package com.didi.sdk.ext;

import android.content.Context;

import com.didi.hotpatch.Hack;
import com.didi.sdk.ext.spi.Extension;
import com.didi.sdk.logging.Logger;
import com.didi.sdk.logging.LoggerFactory;

import java.util.ServiceLoader;

@Deprecated
public class ExtensionManager {

    private static final Logger logger = LoggerFactory.getLogger("ExtensionManager");

    /**
     * Set once and never cleared, so only the class loader passed on the first call decides which
     * providers are found.
     */
    private static ExtensionManager instance;

    /**
     * Synchronized so the null check and assignment can't race into two managers; getInstance(a)
     * then getInstance(b) both return the manager built on a.
     */
    public static synchronized final ExtensionManager getInstance(ClassLoader parent) {
        if (instance == null) {
            instance = new ExtensionManager(parent);
        }
        return instance;
    }

    private final ServiceLoader<Extension> extensions;

    private ExtensionManager(ClassLoader parent) {
        // ServiceLoader finds and instantiates providers lazily on first iteration and caches
        // them, so unload iterates the same objects load did.
        extensions = ServiceLoader.load(Extension.class, parent);
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public void load(Context context) {
        for (Extension ext : extensions) {
            if (ext == null) {
                continue;
            }
            // Read outside the try so the error message below can name the extension.
            String name = ext.getName();
            try {
                logger.debug("Loading extension %s...", name);
                ext.onLoad(context);
            } catch (Throwable e) {
                logger.error(String.format("Load extension %s failed", name), e);
            }
        }
    }

    /**
     * Does not check that load ran first; each extension is simply told to unload.
     */
    public void unload() {
        for (Extension ext : extensions) {
            if (ext == null) {
                continue;
            }
            String name = ext.getName();
            try {
                logger.debug("Unloading extension %s...", name);
                ext.onUnload();
            } catch (Throwable e) {
                logger.error(String.format("Unload extension %s failed", name), e);
            }
        }
    }

}
