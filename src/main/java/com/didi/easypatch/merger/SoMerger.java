/*
 * Runs on an unpacked patch to keep only the native libraries that fit this device. The ABIs in
 * Build.SUPPORTED_ABIS are tried in the device's order of preference. The first one with a folder
 * under lib/ supplies its .so files, which are copied flat into libs, and then lib/ is deleted. A
 * patch without lib/ passes untouched. An I/O failure is reported as a failed load and returns
 * false.
 */
package com.didi.easypatch.merger;

import android.app.Application;
import android.os.Build;

import com.didi.easypatch.lib.PatchManager;
import com.didi.easypatch.lib.bean.PatchModule;
import com.didi.easypatch.lib.log.Logger;
import com.didi.easypatch.lib.report.Report;
import com.didi.easypatch.lib.util.FileUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Picks the patch's native libraries for this device: those of the first ABI the device supports
 * that the patch has (lib/ABI/*.so) are moved to "libs", and the rest of lib/ is dropped.
 */
public class SoMerger {

    public static final String LIBS_DIR = "libs";

    public static boolean merge(Application application, PatchModule patch) {
        File patchDir = PatchManager.getPatchDir(application, patch);
        File lib = new File(patchDir, "lib");
        if (!lib.isDirectory()) {
            return true;
        }
        try {
            File abiDir = null;
            for (String abi : Build.SUPPORTED_ABIS) {
                File candidate = new File(lib, abi);
                if (candidate.isDirectory()) {
                    abiDir = candidate;
                    break;
                }
            }
            File libs = new File(patchDir, LIBS_DIR);
            // libs is cleared first, so no file left from an earlier merge of the same patch sits
            // beside the new set.
            FileUtils.deleteFile(libs);
            if (abiDir != null) {
                libs.mkdirs();
                File[] files = abiDir.listFiles();
                // Only .so files directly in the chosen ABI folder are copied. Anything else there
                // is deleted along with lib.
                for (File so : files == null ? new File[0] : files) {
                    if (so.getName().endsWith(".so")) {
                        copy(so, new File(libs, so.getName()));
                    }
                }
            } else {
                // No matching ABI still counts as success, and the patch goes on without libs. An
                // example is a patch holding only lib/x86 on a device listing arm64-v8a first.
                Logger.log("patch has no libraries for " + Build.SUPPORTED_ABIS[0]);
            }
            // lib goes whether or not an ABI matched, leaving libs as the only native folder.
            FileUtils.deleteFile(lib);
            return true;
        } catch (IOException e) {
            Report.ReportModule rm = new Report.ReportModule();
            rm.isLoadSuccess = false;
            rm.errorMsg = "SoMerger:" + e.getMessage();
            Report.report(application, patch, rm);
            return false;
        }
    }

    private static void copy(File from, File to) throws IOException {
        InputStream in = new FileInputStream(from);
        try {
            OutputStream out = new FileOutputStream(to);
            try {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = in.read(buffer)) != -1) {
                    out.write(buffer, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
