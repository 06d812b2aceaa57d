package com.didi.sdk.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import com.didi.sdk.app.DIDIBaseApplication;

import java.util.Locale;

/**
 * Facts about the installed app and apk files: the kind of build, an apk's package name.
 */
public final class AnalysisAPK {

    public enum BuildType {
        debug, grey, release
    }

    private AnalysisAPK() {
    }

    /**
     * debug for a debuggable build, grey for a test release (version name with "grey" or
     * "beta"), else release.
     */
    public static BuildType getBuildType() {
        Context context = DIDIBaseApplication.getAppContext();
        if (context == null) {
            return BuildType.release;
        }
        if ((context.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            return BuildType.debug;
        }
        String version = SystemUtil.getVersionName(context).toLowerCase(Locale.US);
        return version.contains("grey") || version.contains("beta") ? BuildType.grey : BuildType.release;
    }

    /** The package name inside the apk file, null when it is no readable apk. */
    public static String getPackageName(Context context, String apkPath) {
        try {
            PackageInfo info = context.getPackageManager().getPackageArchiveInfo(apkPath, 0);
            return info == null ? null : info.packageName;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
