/*
 * Helpers for the plug-in tests. build writes a manifest, has aapt package it against the
 * platform's framework resources, and returns the APK's bytes with extra entries added. runUntil
 * steps the main looper until a condition holds. resetSingletons clears static state, so each test
 * starts with new managers.
 */
package com.didi.virtualapk;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.didi.virtualapk.download.DownloadManager;
import com.didi.virtualapk.internal.VAInstrumentation;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

/**
 * Test helper: plug-in APKs made with aapt (the build's resource tool), waiting while the main
 * looper runs, and a fresh start of the plug-in singletons for each test.
 */
public final class PluginApks {

    /**
     * aapt links against these resources with -I so that it can resolve the manifest's android:
     * attributes.
     */
    private static final String FRAMEWORK = "/usr/share/android-framework-res/framework-res.apk";

    private PluginApks() {
    }

    /**
     * An APK of this package whose application has the integer meta-data given, with the extra
     * zip entries (e.g. "classes.dex") added.
     */
    public static byte[] build(String packageName, Map<String, Integer> metaData, Map<String, byte[]> entries)
            throws IOException, InterruptedException {
        // createTempFile gives a unique name. Deleting that file and making a directory of the
        // same name gives a fresh folder for each build.
        File dir = File.createTempFile("plugin", "");
        dir.delete();
        dir.mkdirs();
        StringBuilder manifest = new StringBuilder("<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\""
                + " package=\"" + packageName + "\" android:versionCode=\"1\" android:versionName=\"1.0\"><application>");
        // Each map entry becomes one meta-data element, and an empty map leaves the application
        // element empty.
        for (Map.Entry<String, Integer> e : metaData.entrySet()) {
            manifest.append("<meta-data android:name=\"").append(e.getKey()).append("\" android:value=\"")
                    .append(e.getValue()).append("\"/>");
        }
        manifest.append("</application></manifest>");
        File manifestFile = new File(dir, "AndroidManifest.xml");
        FileOutputStream out = new FileOutputStream(manifestFile);
        out.write(manifest.toString().getBytes("UTF-8"));
        out.close();
        File apk = new File(dir, "plugin.apk");
        Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifestFile.getPath(), "-I", FRAMEWORK,
                "-F", apk.getPath()).redirectErrorStream(true).start();
        // Error output is merged into standard output, so a failing run's whole message ends up in
        // the exception.
        if (aapt.waitFor() != 0) {
            throw new IOException("aapt failed: " + new String(readAll(aapt.getInputStream()), "UTF-8"));
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        ZipInputStream in = new ZipInputStream(new FileInputStream(apk));
        for (ZipEntry entry; (entry = in.getNextEntry()) != null; ) {
            // A new ZipEntry with only the name is written, so no size or compressed size comes
            // over from aapt's zip, and the output stream computes its own.
            zip.putNextEntry(new ZipEntry(entry.getName()));
            zip.write(readAll(in));
            zip.closeEntry();
        }
        in.close();
        // Extra entries go after aapt's entries. A name that aapt already wrote makes
        // ZipOutputStream throw a duplicate-entry ZipException.
        for (Map.Entry<String, byte[]> e : entries.entrySet()) {
            zip.putNextEntry(new ZipEntry(e.getKey()));
            zip.write(e.getValue());
            zip.closeEntry();
        }
        zip.close();
        return bytes.toByteArray();
    }

    /**
     * Runs the main looper until the condition holds; fails after 20 s.
     */
    public static void runUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        // The condition is checked before any idling, so one that already holds returns at once.
        // The 10 ms sleep lets work on other threads move on.
        while (!condition.call()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /**
     * Forgets the plug-in and download managers of an earlier test, whose app is gone.
     */
    public static void resetSingletons() throws Exception {
        set(DownloadManager.class, "sInstance", null);
        set(PluginManager.class, "sInstance", null);
        set(PluginManager.class, "sEnableConf", false);
        // Clearing the static activity as well leaves no activity from a finished test in it.
        VAInstrumentation.mActivity = null;
    }

    private static void set(Class<?> clazz, String name, Object value) throws Exception {
        // getDeclaredField finds only fields declared in that class itself. The null target works
        // because these fields are static.
        Field field = clazz.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        // On a ZipInputStream this reads the current entry to its end, which is how build copies
        // each entry.
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }
}
