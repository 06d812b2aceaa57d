package com.didi.easypatch.lib;

import android.content.Context;
import android.content.SharedPreferences;

import com.didi.easypatch.lib.bean.MetaBean;
import com.didi.easypatch.lib.bean.PatchModule;
import com.didi.easypatch.lib.log.Logger;
import com.didi.easypatch.lib.util.FileUtils;
import com.didi.virtualapk.download.DownloadManager;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Bookkeeping of the installed patch: which patch is in force, where each patch's files lie, and
 * what it was made for.
 */
public class PatchManager {

    private static final String SP_NAME = "easypatch_patch";
    private static final String KEY_CURRENT = "current_patch";
    private static final String PATCH_DIR = "easypatch";

    /**
     * The patch installed last, or null when none is.
     */
    public static PatchModule getPatch(Context context) {
        String json = prefs(context).getString(KEY_CURRENT, null);
        if (json == null) {
            return null;
        }
        try {
            JSONObject o = new JSONObject(json);
            PatchModule module = new PatchModule(null, null);
            module.moduleCode = o.getString("moduleCode");
            module.version = o.getString("version");
            module.versionLong = o.getLong("versionLong");
            module.appVersion = o.getString("appVersion");
            module.modulePath = new File(o.getString("modulePath"));
            module.minSdk = o.getInt("minSdk");
            module.maxSdk = o.getInt("maxSdk");
            return module;
        } catch (JSONException e) {
            Logger.log("bad patch record: " + json);
            return null;
        }
    }

    /**
     * Records the patch as the one in force; called once its files are merged and optimized.
     */
    public static void setPatch(Context context, PatchModule module) {
        JSONObject o = new JSONObject();
        try {
            o.put("moduleCode", module.moduleCode);
            o.put("version", module.version);
            o.put("versionLong", module.versionLong);
            o.put("appVersion", module.appVersion);
            o.put("modulePath", module.modulePath.getAbsolutePath());
            o.put("minSdk", module.minSdk);
            o.put("maxSdk", module.maxSdk);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        prefs(context).edit().putString(KEY_CURRENT, o.toString()).commit();
    }

    /**
     * What the patch is made for, or null when the module does not say: it targets the host
     * version it was listed for.
     */
    public static MetaBean getPatchMeta(Context context, PatchModule module) {
        if (module == null || module.appVersion == null || module.version == null) {
            return null;
        }
        MetaBean meta = new MetaBean();
        meta.target_version = module.appVersion;
        meta.version = module.version;
        meta.min_sdk = module.minSdk;
        meta.max_sdk = module.maxSdk;
        return meta;
    }

    public static File getPatchDir(Context context, PatchModule module) {
        return new File(context.getDir(PATCH_DIR, Context.MODE_PRIVATE), module.moduleCode + "_" + module.version);
    }

    /**
     * Removes a patch's files, and its record when it is the one in force.
     */
    public static void deletePatch(Context context, PatchModule module) {
        FileUtils.deleteFile(getPatchDir(context, module));
        if (module.equals(getPatch(context))) {
            prefs(context).edit().remove(KEY_CURRENT).commit();
        }
    }

    /**
     * Takes every patch away: the app runs unpatched from its next start.
     */
    public static void rollBackPatch(Context context) {
        prefs(context).edit().remove(KEY_CURRENT).commit();
        File[] dirs = context.getDir(PATCH_DIR, Context.MODE_PRIVATE).listFiles();
        if (dirs != null) {
            for (File dir : dirs) {
                FileUtils.deleteFile(dir);
            }
        }
    }

    /**
     * The platform name patch versions are reported under.
     */
    public static String getAppKey(Context context) {
        return "android_" + context.getPackageName();
    }

    /**
     * The key the dynamic module server knows the app by.
     */
    public static String getNewAppKey(Context context) {
        return context.getPackageName();
    }

    public static String getHost(Context context) {
        return DownloadManager.getHost();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_MULTI_PROCESS);
    }
}
