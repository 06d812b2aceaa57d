/*
 * Stand-in for the Swarm plugin runtime (an OSGi-style plugin host, not rebuilt).
 * A plugin is an OSGi BundleActivator; the host hands it its bundle before start().
 */
package com.didichuxing.swarm.runtime;

import org.osgi.framework.Bundle;
import org.osgi.framework.BundleActivator;

public abstract class SwarmPlugin implements BundleActivator {
    private Bundle bundle;

    /** The bundle this plugin runs in, or null before the host has attached it. */
    public Bundle getBundle() {
        return bundle;
    }

    public void attachBundle(Bundle bundle) {
        this.bundle = bundle;
    }
}
