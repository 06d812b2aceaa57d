package com.didi.onehybrid.download;

import android.content.Context;
import android.util.Log;

import com.didi.onehybrid.util.FileUtil;
import com.didi.onehybrid.util.HttpUtil;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One version of an offline bundle: a zip of page files that is downloaded once and unpacked into
 * modulePath, from where pages under urlPrefix are served.
 */
public class ResBundle {
    private static final String LOG_TAG = "HybridLog";

    /** package_type of the dynamic module list that marks an offline web bundle */
    public static final int PACKAGE_TYPE_HYBRID = 1;

    public static final int LAUNCH_TYPE_DEFAULT = 1;
    public static final int LAUNCH_TYPE_NEEDED = 2;
    public static final int LAUNCH_TYPE_WIFI = 3;

    public String moduleCode;
    public String version;
    /** the version as a number; 10000000 marks a rolled-back bundle */
    public long versionLong;
    public String url;
    /** pages whose URL starts with this are served from the bundle */
    public String urlPrefix;
    public int launchType;
    public File modulePath;
    public File moduleTempPath;
    public String appVersion;

    boolean downloaded = false;

    private final Context context;

    ResBundle(Context context) {
        this.context = context;
    }

    /**
     * A bundle from the dynamic module list, or null for another package type or a version that
     * is not a number.
     */
    static ResBundle fromJson(Context context, JSONObject json) throws JSONException {
        if (json.optInt("package_type", 0) != PACKAGE_TYPE_HYBRID) {
            return null;
        }
        ResBundle bundle = new ResBundle(context);
        bundle.version = json.getString("module_version");
        try {
            bundle.versionLong = Long.parseLong(bundle.version);
        } catch (NumberFormatException e) {
            return null;
        }
        bundle.moduleCode = json.getString("module_code");
        bundle.url = json.getString("url");
        bundle.urlPrefix = json.optString("url_prefix", null);
        bundle.launchType = json.optInt("launch_type", LAUNCH_TYPE_DEFAULT);
        bundle.appVersion = HybridDownloadManager.getAppVersion(context);
        File dir = HybridDownloadManager.getBundlesDir(context);
        bundle.modulePath = new File(dir, bundle.moduleCode + "_" + bundle.version);
        bundle.moduleTempPath = new File(new File(dir, "temp"), bundle.moduleCode + "_" + bundle.version + ".zip");
        return bundle;
    }

    public boolean isDownloaded() {
        return downloaded && modulePath.isDirectory();
    }

    /**
     * Downloads and unpacks the bundle in the calling thread; true when its files are in place.
     */
    public synchronized boolean requestDownload() {
        if (isDownloaded()) {
            return true;
        }
        try {
            moduleTempPath.getParentFile().mkdirs();
            HttpUtil.download(url, moduleTempPath);
            FileUtil.deleteFile(modulePath);
            FileUtil.unzip(moduleTempPath, modulePath);
            downloaded = true;
            HybridDownloadManager.getInstance(context).getModuleStore().saveBundle(this);
            Log.i(LOG_TAG, "bundle ready: " + this);
            return true;
        } catch (Exception e) {
            Log.w(LOG_TAG, "bundle download failed: " + this, e);
            FileUtil.deleteFile(modulePath);
            return false;
        } finally {
            moduleTempPath.delete();
        }
    }

    @Override
    public String toString() {
        return "ResBundle[ " + moduleCode + " : " + version + " : " + appVersion + " ]";
    }
}
