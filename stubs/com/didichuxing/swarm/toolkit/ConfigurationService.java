/*
 * Stand-in for the Swarm plugin runtime (an OSGi-style plugin host, not rebuilt).
 */
package com.didichuxing.swarm.toolkit;

import java.io.InputStream;

public interface ConfigurationService {
    /** The configuration file of the named plugin, or null. */
    InputStream getConfiguration(String name);
}
