/*
 * Hands out notification ids from one process-wide static counter, so the first call returns 1 and
 * each later call returns one more.
 */
package com.didichuxing.onenotification.manager;

import com.didi.hotpatch.Hack;

/**
 * 通知的数量管理器 1.所有的通知的Id值都自动+1.保证Id值不一样；
 *
 */
public class OneNotifyNumManager {
	private static int notifyIdCounter = 0;

	public OneNotifyNumManager() {
		if (Boolean.FALSE) {
			try {
				System.out.println(Hack.class);
			} catch (Throwable e) {}
		}
	}

	public synchronized static int getNotifyId() {
		notifyIdCounter++;
		return notifyIdCounter;
	}

}
