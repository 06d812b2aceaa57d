/*
 * Stand-in for the Swarm plugin runtime (an OSGi-style plugin host, not rebuilt).
 */
package com.didichuxing.swarm.toolkit;

import org.json.JSONObject;

public interface UserService {
    JSONObject getAuthData();
}
