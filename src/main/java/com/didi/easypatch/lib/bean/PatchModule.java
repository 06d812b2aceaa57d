/*
 * Holds one patch package's identity and its SDK bounds, built from a downloaded Module and a
 * manifest meta-data Bundle, either of which may be null. Two patches are equal when code, version
 * and host version all match. File path, versionLong and the SDK range play no part, so a patch
 * can be found in a set or map by identity alone.
 */
package com.didi.easypatch.lib.bean;

import android.os.Bundle;

import com.didi.virtualapk.download.Module;

import java.io.File;
import java.io.Serializable;

/**
 * A patch package: the downloaded module it came in (code, version, file, host version) and the
 * meta-data of its manifest (min_sdk, max_sdk).
 */
public class PatchModule implements Serializable {
    private static final long serialVersionUID = 1L;

    public String moduleCode;
    public String version;
    public long versionLong;
    public String appVersion;
    public File modulePath;
    public int minSdk = 0;
    public int maxSdk = Integer.MAX_VALUE;

    /**
     * A null module leaves the identity fields null. A null meta keeps the full SDK range of 0 to
     * Integer.MAX_VALUE.
     */
    public PatchModule(Module module, Bundle meta) {
        if (module != null) {
            moduleCode = module.moduleCode;
            version = module.version;
            versionLong = module.versionLong;
            appVersion = module.appVersion;
            modulePath = module.modulePath;
        }
        if (meta != null) {
            loadMeta(meta);
        }
    }

    /**
     * Missing keys fall back to the same defaults as the fields, so a later call without min_sdk
     * puts minSdk back to 0.
     */
    public void loadMeta(Bundle meta) {
        minSdk = meta.getInt("min_sdk", 0);
        maxSdk = meta.getInt("max_sdk", Integer.MAX_VALUE);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof PatchModule)) {
            return false;
        }
        PatchModule m = (PatchModule) o;
        return equal(moduleCode, m.moduleCode) && equal(version, m.version) && equal(appVersion, m.appVersion);
    }

    @Override
    public int hashCode() {
        // Agrees with equals: a null part becomes the text "null", so patches whose three fields
        // are all null hash alike and are also equal.
        return (moduleCode + "_" + version + "_" + appVersion).hashCode();
    }

    private static boolean equal(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    @Override
    public String toString() {
        return "PatchModule[ " + moduleCode + " : " + version + " : " + appVersion + " ]";
    }
}
