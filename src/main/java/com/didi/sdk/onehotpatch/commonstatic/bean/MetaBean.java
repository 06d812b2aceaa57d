package com.didi.sdk.onehotpatch.commonstatic.bean;

/**
 * What a hot patch was made for (the patch engine's meta data, com.didi.easypatch).
 */
public class MetaBean extends com.didi.easypatch.lib.bean.MetaBean {

    /** the same meta data under this name, null for none */
    public static MetaBean of(com.didi.easypatch.lib.bean.MetaBean meta) {
        if (meta == null) {
            return null;
        }
        MetaBean copy = new MetaBean();
        copy.target_version = meta.target_version;
        copy.version = meta.version;
        copy.min_sdk = meta.min_sdk;
        copy.max_sdk = meta.max_sdk;
        return copy;
    }
}
