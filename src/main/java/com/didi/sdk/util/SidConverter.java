package com.didi.sdk.util;

import com.didi.onecar.plugin.config.ConfigManager;

/**
 * Between a business id ("flash") and its product id (260), through the products of
 * ConfigManager.
 */
public final class SidConverter {
    private SidConverter() {
    }

    /** The product id of the business id, -1 when unknown. */
    public static int bizStr2Int(String bizId) {
        return bizId == null ? -1 : ConfigManager.getInstance().getIdByKey(bizId);
    }

    /** The access key of the product id's business, "" when unknown. */
    public static String bizIdToAcckey(int productId) {
        return ConfigManager.getInstance().getCodeByKey(ConfigManager.getInstance().getKeyById(productId));
    }
}
