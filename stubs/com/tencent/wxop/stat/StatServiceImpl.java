package com.tencent.wxop.stat;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for Tencent's statistics SDK (wxop.stat, not served by a registry): the key-values set
 * once for an event id and added to every custom event of that id.
 */
public class StatServiceImpl {
    private static final Map<String, Properties> COMMON_KEY_VALUES = new HashMap<String, Properties>();

    public static synchronized void setCommonKeyValueForKVEvent(String eventId, Properties properties) {
        if (eventId == null) {
            return;
        }
        if (properties == null || properties.isEmpty()) {
            COMMON_KEY_VALUES.remove(eventId);
        } else {
            Properties copy = new Properties();
            copy.putAll(properties);
            COMMON_KEY_VALUES.put(eventId, copy);
        }
    }

    /**
     * null when none are set for the id.
     */
    public static synchronized Properties getCommonKeyValueForKVEvent(String eventId) {
        return COMMON_KEY_VALUES.get(eventId);
    }
}
