package com.didi.sdk.payment;

/**
 * Creates {@link IDidiPayApi}.
 *  
 */
public class DidiPayApiFactory {

	/**
	 * Creates {@link IDidiPayApi} instance.
	 * 
	 * @return A {@link IDidiPayApi} instance.
	 */
	public static IDidiPayApi createDidiPay() {
		return new DidiPayApiImpl();
	}

	private DidiPayApiFactory() {
		// Throws even when reached through reflection; use createDidiPay, which returns a new
		// instance per call.
		throw new RuntimeException(getClass().getSimpleName() + " should not be instantiated");
	}
}
