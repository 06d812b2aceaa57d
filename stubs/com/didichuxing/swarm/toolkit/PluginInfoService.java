/*
 * Stand-in for the Swarm plugin runtime (an OSGi-style plugin host, not rebuilt).
 */
package com.didichuxing.swarm.toolkit;

import java.util.List;

public interface PluginInfoService {
    List<PluginInfo> getPluginInfo();

    class PluginInfo {
        public String packageName;
        public String version;
    }
}
