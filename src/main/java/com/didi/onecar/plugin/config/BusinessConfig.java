package com.didi.onecar.plugin.config;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * A business's component configuration: the business (id, name, the plug-in that serves it) and
 * its scopes by id (Integer.MAX_VALUE is the scope for any other id).
 */
public class BusinessConfig {
    public int id;
    public String name;
    public String pluginPackage;
    public String pluginClassName;
    public Map<Integer, ConfigScope> scopes = new LinkedHashMap<Integer, ConfigScope>();
}
