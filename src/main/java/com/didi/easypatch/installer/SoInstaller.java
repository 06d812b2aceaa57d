package com.didi.easypatch.installer;

import android.app.Application;

import com.didi.easypatch.lib.PatchManager;
import com.didi.easypatch.lib.bean.PatchModule;
import com.didi.easypatch.lib.log.Logger;
import com.didi.easypatch.merger.SoMerger;

import java.io.File;

/**
 * Puts a patch's native libraries before the app's.
 * <p>
 * Changing the library search path of the running app is the device's part: loadPatch records
 * the patch's library folder, when it has one.
 */
public class SoInstaller {

    private static volatile File sLibraryDir;

    public static void loadPatch(Application application, PatchModule patchModule) throws Exception {
        File libs = new File(PatchManager.getPatchDir(application, patchModule), SoMerger.LIBS_DIR);
        if (!libs.isDirectory()) {
            Logger.log("patch has no native libraries: " + patchModule);
            sLibraryDir = null;
            return;
        }
        sLibraryDir = libs;
        Logger.log("patch libraries in " + libs);
    }

    public static File getLibraryDir() {
        return sLibraryDir;
    }
}
