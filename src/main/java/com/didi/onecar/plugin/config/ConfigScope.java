package com.didi.onecar.plugin.config;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The components of one scope of a business, by component name.
 */
public class ConfigScope {
    public Map<String, ComponentInfo> componentInfos = new LinkedHashMap<String, ComponentInfo>();
}
