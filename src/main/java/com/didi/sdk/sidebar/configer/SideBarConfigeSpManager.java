/*
 * Provides one shared sidebar settings store over a fixed preferences file and upgrades its data
 * when first built. Construction reads the stored config version; if it is below the current one,
 * it records the new version and converts old boolean red-point flags into string keys.
 */
package com.didi.sdk.sidebar.configer;

import android.content.Context;

import com.didi.hotpatch.Hack;

public class SideBarConfigeSpManager extends SharedPrefercencesHelper {

    private static SideBarConfigeSpManager instance = null;

    private final int version = 1;
    private SideBarConfigeSpManager(Context context) {
        super(context, "theoneframework_imconfig");
        ensureConfigVersion();
        // Never runs; references Hack so the class is not pre-verified for hot patching
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    /**
     * The first caller's context builds the instance; contexts passed later are ignored.
     */
    public static synchronized SideBarConfigeSpManager getInstance(Context context) {
        if (instance == null) {
            instance = new SideBarConfigeSpManager(context);
        }
        return instance;
    }

    /***************************************private*********************************************/

    private void ensureConfigVersion() {
        if (getInt(SideBarConfiger.CONFIG_VERSION) < version) {
            // The version is saved before migrating, so a migration that throws is not retried
            // later. For example, a stored 0 is below 1, so 1 is saved and migration runs once.
            put(SideBarConfiger.CONFIG_VERSION, version);
            migrateOldRedPoints();
        }
    }

    /**
     * 当版本升级后，把老的布尔配置，转换成存储红点版本号或是具体小红点的字符串
     */
    private void migrateOldRedPoints() {
        try {
            // Each old flag that reads false copies a string into its new key; a true flag leaves
            // the new key unset.
            if (!getBoolean(SideBarConfiger.OLD_invite_red_point)) {
                put(SideBarConfiger.Red_invite_red_point, getString(SideBarConfiger.inviteItemVersion));
            }
            if (!getBoolean(SideBarConfiger.OLD_game_show_redpoint)) {
                put(SideBarConfiger.GAME_game_id_local, getString(SideBarConfiger.GAME_game_id));
            }

        }catch (Exception e) {

        }
    }

}
