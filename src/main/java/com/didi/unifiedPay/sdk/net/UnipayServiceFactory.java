/*
 * Creates payment service objects bound to one Context. Instances come only from
 * createUnipayServiceFactory, and getService returns a trip or non-trip implementation, passing
 * the stored context and the isRelease flag through.
 */
package com.didi.unifiedPay.sdk.net;

import android.content.Context;

import com.didi.hotpatch.Hack;
import com.didi.unifiedPay.sdk.net.service.IUnipayService;
import com.didi.unifiedPay.sdk.net.service.UnipayNonTripServiceImpl;
import com.didi.unifiedPay.sdk.net.service.UnipayTripServiceImpl;

/**
 * desc   :支付服务工厂
 *
 */
public class UnipayServiceFactory {
	private Context context;

	private UnipayServiceFactory(Context context) {
		this.context = context;
		if (Boolean.FALSE) {
			try {
				System.out.println(Hack.class);
			} catch (Throwable e) {
			}
		}
	}

	public static UnipayServiceFactory createUnipayServiceFactory(Context context) {
		return new UnipayServiceFactory(context);
	}

	/**
	 * 根据是否行程订单返回对应的服务实现
	 *
	 * @param fromTrip
	 *            true：行程订单服务，false：非行程订单服务
	 * @param isRelease
	 *            传给服务实现
	 * @return
	 */
	public IUnipayService getService(boolean fromTrip, boolean isRelease) {
		// A new service object is built on every call; nothing is cached, so two calls give two
		// separate instances.
		if (fromTrip) {
			return new UnipayTripServiceImpl(context, isRelease);
		} else {
			return new UnipayNonTripServiceImpl(context, isRelease);
		}
	}
}
