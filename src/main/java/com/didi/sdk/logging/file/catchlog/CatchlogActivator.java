/*
 * Plugin entry point for the catch-log feature. Constructing it stores it as the static instance
 * that SwarmHelper uses for bundle lookups. start and stop register and unregister
 * CatchLogManager's broadcast receiver.
 */
package com.didi.sdk.logging.file.catchlog;

import com.didichuxing.swarm.runtime.SwarmPlugin;

import org.osgi.framework.BundleContext;

public class CatchlogActivator extends SwarmPlugin {
	private static CatchlogActivator instance;

	public CatchlogActivator() {
		instance = this;
	}

	/** The activator the plugin host made last. */
	public static CatchlogActivator getInstance() {
		return instance;
	}

	@Override
	public void start(BundleContext context) throws Exception {
		CatchLogManager.Instance.registerReceiver();
	}

	@Override
	public void stop(BundleContext context) throws Exception {
		CatchLogManager.Instance.unRegisterReceiver();
	}
}
