/*
 * Sends a GET or POST through HttpExecutor and makes up to three attempts in total. A failed
 * attempt is followed by a 10 second sleep, while NetUnavailableException is rethrown without
 * retrying.
 */
package com.didi.map.net;

import com.didi.hotpatch.Hack;

import java.io.IOException;

class HttpRetrier {

	HttpRetrier() {
		if (Boolean.FALSE) {
			try {
				System.out.println(Hack.class);
			} catch (Throwable e) {}
		}
	}

	public static HttpResponse doRequest(boolean isPost, String url, String params, byte[] data, boolean requestFlag)
			throws NetUnavailableException, Exception {
		return doRequestWithRetry(isPost, url, params, data, requestFlag, 3);
	}

	// Retries failed requests with a 10 second pause; a missing network is rethrown at once
	private static HttpResponse doRequestWithRetry(boolean isPost, String url, String params, byte[] data, boolean requestFlag, int maxAttempts)
			throws NetUnavailableException, Exception {
		int attempt = 0;
		while (attempt < maxAttempts)
			try {
				// The last argument is true only on attempt 0 and false on attempts 1 and 2.
				return HttpExecutor.doGetOrPost(isPost, url, params, null, data, requestFlag, attempt == 0);
			} catch (NetUnavailableException e) {
				throw e;
			} catch (Exception e) {
				e.printStackTrace();
				try {
					Thread.sleep(10000L);
				} catch (InterruptedException interrupted) {
					interrupted.printStackTrace();
				}
				attempt++;
			}
		// Reached only after every attempt fails with some other exception. With maxAttempts 3,
		// that means three failures and three sleeps, about 30 seconds.
		throw new IOException("doDnsVisit HttpResponse = null");
	}

}
