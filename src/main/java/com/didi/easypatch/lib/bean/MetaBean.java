package com.didi.easypatch.lib.bean;

import java.io.Serializable;

/**
 * What a patch is made for: the host version ("versionName_versionCode") it patches, the range of
 * Android API levels it may run on, and its own version.
 */
public class MetaBean implements Serializable {
    private static final long serialVersionUID = 1L;

    public String target_version;
    public int min_sdk = 0;
    public int max_sdk = Integer.MAX_VALUE;
    public String version;

    @Override
    public String toString() {
        return "MetaBean[" + version + " for " + target_version + ", sdk " + min_sdk + "-" + max_sdk + "]";
    }
}
