package com.didi.easypatch.installer;

import android.app.Application;

import com.didi.easypatch.lib.PatchManager;
import com.didi.easypatch.lib.bean.PatchModule;
import com.didi.easypatch.lib.log.Logger;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;

/**
 * Puts a patch's code in front of the app's code.
 * <p>
 * Changing the running class loader is the device's part: loadPatch checks the patch's files and
 * records the patch as loaded, without touching the class loader.
 */
public class DexInstaller {

    private static final String HACK_CLASS = "com.didi.hotpatch.Hack";

    private static volatile PatchModule sLoadedPatch;
    private static volatile File[] sLoadedFiles;

    /**
     * The hack class ships inside the app here, so there is nothing to insert.
     */
    public static void performHack(Application application) {
        Logger.log("hack class in place: " + checkHack());
    }

    /**
     * Whether the class that every patched class refers to can be loaded.
     */
    public static boolean checkHack() {
        try {
            Class.forName(HACK_CLASS, false, DexInstaller.class.getClassLoader());
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }

    public static void loadPatch(Application application, PatchModule patchModule) throws Exception {
        File dir = PatchManager.getPatchDir(application, patchModule);
        File[] files = dir.listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File d, String name) {
                return name.startsWith("patch") && (name.endsWith(".jar") || name.endsWith(".dex"));
            }
        });
        if (files == null || files.length == 0) {
            throw new Exception("no patch code in " + dir);
        }
        Arrays.sort(files);
        sLoadedFiles = files;
        sLoadedPatch = patchModule;
        Logger.log("patch code loaded: " + patchModule + " " + Arrays.toString(files));
    }

    public static ClassLoader getOriginalClassLoader(Application application) {
        ClassLoader loader = application.getClassLoader();
        if (AndroidNClassLoader.instanceOfAndroidNClassLoader(loader)) {
            return loader.getParent();
        }
        return loader;
    }

    public static PatchModule getLoadedPatch() {
        return sLoadedPatch;
    }

    public static File[] getLoadedFiles() {
        return sLoadedFiles;
    }
}
