/*
 * Holds process-wide payment settings in one instance: an EnvChecker and a key-value parameter
 * map, both written through setters and read back by getter or key.
 */
package com.didi.sdk.payment;

import java.util.HashMap;

public class PaymentContext {
	private EnvChecker checker;
	private HashMap<String, Object> params;
	public static PaymentContext getInstance() {
		return InstanceHolder.INSTANCE;
	}

	private PaymentContext() {}

	public void setChecker(EnvChecker checker) {
		this.checker = checker;
	}

	public EnvChecker getChecker() {
		return checker;
	}

	public void putParam(String key, Object value) {
		if (params == null) {
			params = new HashMap<String, Object>();
		}
		params.put(key, value);
	}

	/**
	 * Returns null both for a key never put and before any putParam has created the map.
	 */
	public Object getParam(String key) {
		if (params != null) {
			return params.get(key);
		}
		return null;
	}

	/**
	 * The holder class is initialised on the first getInstance call, so the single instance is
	 * created lazily then.
	 */
	private static class InstanceHolder {
		private static PaymentContext INSTANCE = new PaymentContext();
	}
}
