package com.didi.onecar.plugin.config;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The components' configuration: each business's config by its key ("global" for all of them),
 * and plain values by name.
 */
public class GlobalConfig {
    public Map<String, BusinessConfig> businesses = new LinkedHashMap<String, BusinessConfig>();
    public Map<String, String> values = new LinkedHashMap<String, String>();
}
