package com.didi.sdk.onehotpatch.commonstatic.bean;

/**
 * A hot patch as the older hot patch API names it: the patch module of the patch engine
 * (com.didi.easypatch), which keeps and installs it.
 */
public class PatchModule extends com.didi.easypatch.lib.bean.PatchModule {

    public PatchModule() {
        super(null, null);
    }

    /** the same patch under this name, null for none */
    public static PatchModule of(com.didi.easypatch.lib.bean.PatchModule module) {
        if (module == null) {
            return null;
        }
        if (module instanceof PatchModule) {
            return (PatchModule) module;
        }
        PatchModule copy = new PatchModule();
        copy.moduleCode = module.moduleCode;
        copy.version = module.version;
        copy.versionLong = module.versionLong;
        copy.appVersion = module.appVersion;
        copy.modulePath = module.modulePath;
        copy.minSdk = module.minSdk;
        copy.maxSdk = module.maxSdk;
        return copy;
    }
}
