/*
 * Runs the hot-patch pipeline end to end under Robolectric. A published patch APK is fetched when
 * the app starts, merged into a patch directory by PatchMergeService, and loaded on the next
 * start. A second test sends merge intents straight to the service to check the app-version and
 * API-level gates. ServiceRunningApp intercepts startService so that the merge, and any
 * DexOptService start it queues, run synchronously on the calling thread. setUp must put fresh
 * service instances on the app and reset the PluginApks and HybridRoutes singletons before each
 * test.
 */
package com.didi.easypatch.lib.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;

import com.didi.easypatch.EasyPatch;
import com.didi.easypatch.installer.DexInstaller;
import com.didi.easypatch.lib.PatchManager;
import com.didi.easypatch.lib.bean.PatchModule;
import com.didi.sdk.app.DIDIApplicationWithHotPatch;
import com.didi.virtualapk.PluginApks;
import com.didi.virtualapk.download.DownloadManager;
import com.didi.virtualapk.download.Module;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

import standin.routes.HybridRoutes;

@RunWith(RobolectricTestRunner.class)
@Config(application = PatchMergeServiceTest.ServiceRunningApp.class)
public class PatchMergeServiceTest {

    /**
     * The app, which runs the patch services at once in the thread that starts them, as the
     * device would run them beside it.
     */
    public static class ServiceRunningApp extends DIDIApplicationWithHotPatch {
        /**
         * Both fields are set by setUp. startService dereferences them, so a merge start before
         * setUp would throw NullPointerException.
         */
        PatchMergeService merge;
        DexOptService dexOpt;

        @Override
        public ComponentName startService(Intent intent) {
            ComponentName component = intent.getComponent();
            // Only explicit intents naming PatchMergeService are handled here. Any other intent,
            // including one with a null component, goes to the superclass.
            if (component != null && component.getClassName().equals(PatchMergeService.class.getName())) {
                merge.onHandleIntent(intent);
                // Drains every service start Robolectric recorded on this application. Only
                // DexOptService starts are run; any other start is consumed and dropped from the
                // queue.
                for (Intent next; (next = shadowOf(this).getNextStartedService()) != null; ) {
                    if (next.getComponent().getClassName().equals(DexOptService.class.getName())) {
                        dexOpt.onHandleIntent(next);
                    }
                }
                // The requested component is returned as if the service had been started normally.
                return component;
            }
            return super.startService(intent);
        }
    }

    private ServiceRunningApp app;

    @Before
    public void setUp() throws Exception {
        // The @Config application setting makes the runtime application a ServiceRunningApp, so
        // this cast holds.
        app = (ServiceRunningApp) RuntimeEnvironment.getApplication();
        app.merge = Robolectric.buildService(PatchMergeService.class).create().get();
        app.dexOpt = Robolectric.buildService(DexOptService.class).create().get();
        // Without this reset, modules and downloads from an earlier test would stay in the
        // singletons.
        PluginApks.resetSingletons();
        HybridRoutes.clear();
    }

    @Test
    public void patchIsFetchedMergedPutInForceAndLoadedOnTheNextStart() throws Exception {
        // Publishes module "easypatch" at version "12", carrying a patch APK declared for API 21
        // to 40.
        HybridRoutes.publish("easypatch", "12", 0, Module.LAUNCH_TYPE_DEFAULT, null, patchApk(21, 40));

        // the app's start (the manifest's Application) asks for patches
        app.launchHotPatch(app);
        // Blocks until the download manager reports the "easypatch" module as available, because
        // the download finishes asynchronously.
        PluginApks.runUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Module module = DownloadManager.getInstance(app).getModule("easypatch");
                return module != null && module.isAvailable();
            }
        });

        PatchModule patch = PatchManager.getPatch(app);
        assertEquals("12", patch.version);
        File dir = PatchManager.getPatchDir(app, patch);
        // The merged directory must hold patch.jar and the native library under libs/, with no
        // lib/ directory copied from the APK.
        assertTrue(new File(dir, "patch.jar").isFile());
        assertTrue(new File(dir, "libs/libpatch.so").isFile());
        assertFalse(new File(dir, "lib").exists());

        // the next start loads it
        PluginApks.resetSingletons();
        // After the singleton reset, the patch has to be read back from disk, much as a fresh
        // process start would do.
        app.launchHotPatch(app);
        assertEquals(patch, DexInstaller.getLoadedPatch());
    }

    @Test
    public void patchForAnotherAppVersionOrApiLevelIsNotTaken() throws Exception {
        // The APK is written straight into the cache directory, so the download step is skipped.
        File apk = new File(app.getCacheDir(), "easypatch_13.apk");
        com.didi.easypatch.lib.util.FileUtils.writeFile(patchApk(21, 40), apk);
        // The app version "0.9_1" is not the running app's, so the merge must leave no directory
        // and record no patch.
        PatchModule other = module("13", "0.9_1", apk);
        app.startService(mergeIntent(other));
        assertFalse(PatchManager.getPatchDir(app, other).exists());
        assertNull(PatchManager.getPatch(app));

        // The app version matches here, so the merge records the patch. Its maxSdk of 30 is only
        // rejected when loadPatch runs.
        PatchModule tooNew = module("14", com.didi.easypatch.lib.util.UtilsHub.getVersionNameAndCode(app), apk);
        tooNew.maxSdk = 30;
        app.startService(mergeIntent(tooNew));
        assertEquals(tooNew, PatchManager.getPatch(app));
        try {
            EasyPatch.loadPatch(app);
            // AssertionError is an Error, not an Exception, so the catch below cannot swallow it
            // if loadPatch returns normally.
            throw new AssertionError("a patch for API 30 and lower was loaded on API 35");
        } catch (Exception e) {
            assertEquals("checkVersion failed.", e.getMessage());
        }
    }

    private Intent mergeIntent(PatchModule module) {
        return new Intent(app, PatchMergeService.class).setAction(PatchMergeService.ACTION_MERGE_HOTPATCH)
                .putExtra(PatchMergeService.KEY_MODULE, module);
    }

    /**
     * versionLong is parsed from version, so version must be all digits or Long.parseLong throws
     * NumberFormatException.
     */
    private PatchModule module(String version, String appVersion, File apk) {
        PatchModule module = new PatchModule(null, null);
        module.moduleCode = "easypatch";
        module.version = version;
        module.versionLong = Long.parseLong(version);
        module.appVersion = appVersion;
        module.modulePath = apk;
        return module;
    }

    /**
     * The SDK range goes into the VA_MIN_SDK and VA_MAX_SDK metadata. The package is the app's
     * package plus ".easypatch", and the .so entry is just the four-byte ELF magic, enough to
     * exist as a file after the merge.
     */
    private byte[] patchApk(int minSdk, int maxSdk) throws Exception {
        Map<String, Integer> meta = new HashMap<>();
        meta.put("VA_FLAG", 1);
        meta.put("VA_MIN_SDK", minSdk);
        meta.put("VA_MAX_SDK", maxSdk);
        Map<String, byte[]> entries = new HashMap<>();
        entries.put("classes.dex", emptyDex());
        entries.put("lib/armeabi-v7a/libpatch.so", new byte[]{0x7f, 'E', 'L', 'F'});
        return PluginApks.build(app.getPackageName() + ".easypatch", meta, entries);
    }

    /** a dex file with a header and a map list only */
    private static byte[] emptyDex() {
        // The size is a 0x70-byte header, a 4-byte item count and two 12-byte map items: 112 + 4 +
        // 24 = 140 bytes.
        ByteBuffer dex = ByteBuffer.allocate(0x70 + 4 + 24).order(ByteOrder.LITTLE_ENDIAN);
        dex.put("dex\n035\0".getBytes());
        // Following the dex layout, this writes the file size at 0x20, the header size at 0x24,
        // the endian tag at 0x28 and the map offset at 0x34. The checksum and signature stay zero.
        dex.putInt(0x20, dex.capacity());
        dex.putInt(0x24, 0x70);
        dex.putInt(0x28, 0x12345678);
        dex.putInt(0x34, 0x70);
        dex.position(0x70);
        // The map list has two entries: the header item at offset 0 and the map list itself at
        // 0x70, one item each.
        dex.putInt(2);
        dex.putShort((short) 0x0000).putShort((short) 0).putInt(1).putInt(0);
        dex.putShort((short) 0x1000).putShort((short) 0).putInt(1).putInt(0x70);
        return dex.array();
    }
}
