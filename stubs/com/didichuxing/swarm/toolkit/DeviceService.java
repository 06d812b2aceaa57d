/*
 * Stand-in for the Swarm plugin runtime (an OSGi-style plugin host, not rebuilt).
 */
package com.didichuxing.swarm.toolkit;

public interface DeviceService {
    String getDeviceId();
}
