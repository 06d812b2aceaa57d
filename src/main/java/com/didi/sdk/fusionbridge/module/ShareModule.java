package com.didi.sdk.fusionbridge.module;

import com.didi.onehybrid.BaseHybridModule;
import com.didi.onehybrid.container.HybridableContainer;
import com.didi.onekeyshare.entity.SharePlatform;

import java.util.Locale;

/**
 * Sharing as pages see it: the channel name a page is told a share went to.
 */
public class ShareModule extends BaseHybridModule {

    public ShareModule(HybridableContainer container) {
        super(container);
    }

    /**
     * The channel of a share platform given by its enum name (e.g. "WXCHAT_PLATFORM" gives
     * "wechat"); "" for a name that is no platform.
     */
    public static String getChannelName(String platform) {
        if (platform == null) {
            return "";
        }
        try {
            SharePlatform sharePlatform = SharePlatform.valueOf(platform);
            return sharePlatform == SharePlatform.UNKNOWN ? "" : sharePlatform.platformName().toLowerCase(Locale.US);
        } catch (IllegalArgumentException notAPlatform) {
            return "";
        }
    }
}
