/*
 * Stand-in for the Swarm plugin runtime (an OSGi-style plugin host, not rebuilt).
 */
package com.didichuxing.swarm.launcher.toolkit;

public interface HotPatchService {
    String getVersion();
}
