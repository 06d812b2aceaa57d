package com.didi.easypatch.lib.service;

import android.app.IntentService;
import android.content.Intent;

import com.didi.android.dex.Dex;
import com.didi.easypatch.lib.PatchManager;
import com.didi.easypatch.lib.bean.PatchModule;
import com.didi.easypatch.lib.log.Logger;
import com.didi.easypatch.lib.report.Report;

import java.io.File;
import java.io.FileInputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.zip.ZipFile;

/**
 * Last step of an install: checks the merged patch files and puts the patch in force.
 * <p>
 * Optimizing the dex code for the device's runtime is the device's part; here each patch file is
 * only checked to be a dex file, or a zip that holds a classes.dex.
 */
public class DexOptService extends IntentService {

    public static final String ACTION_DEXOPT = "action_dexopt";
    public static final String KEY_MODULE = "key_module";

    public DexOptService() {
        super("DexOptService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (intent == null || !ACTION_DEXOPT.equals(intent.getAction())) {
            return;
        }
        PatchModule module = (PatchModule) intent.getSerializableExtra(KEY_MODULE);
        if (module == null) {
            return;
        }
        long start = System.currentTimeMillis();
        Report.ReportModule report = new Report.ReportModule();
        File[] jars = PatchManager.getPatchDir(this, module).listFiles(new FilenameFilter() {
            @Override
            public boolean accept(File dir, String name) {
                return name.startsWith("patch") && (name.endsWith(".jar") || name.endsWith(".dex"));
            }
        });
        try {
            if (jars == null || jars.length == 0) {
                throw new IOException("no patch code in " + PatchManager.getPatchDir(this, module));
            }
            for (File jar : jars) {
                if (isZip(jar)) {
                    ZipFile zip = new ZipFile(jar);
                    try {
                        if (zip.getEntry("classes.dex") == null) {
                            throw new IOException(jar + " holds no classes.dex");
                        }
                    } finally {
                        zip.close();
                    }
                } else {
                    // a dex file under the patch's name; reading it checks its header and map
                    new Dex(jar);
                }
            }
        } catch (IOException e) {
            Logger.log("DexOptService failed: " + e.getMessage());
            PatchManager.deletePatch(this, module);
            report.isLoadSuccess = false;
            report.errorMsg = "DexOptService:" + e.getMessage();
            Report.report(this, module, report);
            return;
        }
        PatchManager.setPatch(this, module);
        Logger.log("DexOptService patch in force: " + module);
        report.isLoadSuccess = true;
        report.loadTime = System.currentTimeMillis() - start;
        Report.report(this, module, report);
    }

    private static boolean isZip(File file) throws IOException {
        FileInputStream in = new FileInputStream(file);
        try {
            return in.read() == 'P' && in.read() == 'K';
        } finally {
            in.close();
        }
    }
}
