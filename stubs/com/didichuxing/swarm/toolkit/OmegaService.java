/*
 * Stand-in for the Swarm plugin runtime (an OSGi-style plugin host, not rebuilt).
 */
package com.didichuxing.swarm.toolkit;

import java.io.File;

public interface OmegaService {
    File getLogDirectory();

    File[] getLogPaths();
}
