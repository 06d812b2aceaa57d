/*
 * Defines the voucher state codes 1 to 5 as int constants; the class has no instance state, so
 * callers compare raw ints against these values rather than an enum.
 */
package com.didi.unifiedPay.sdk.model;

import com.didi.hotpatch.Hack;

/**
 * 优惠券状态 1.有券 2.不使用 3.无券 4.不支持 5.锁定券
 *
 */
public class VoucherState {
	public static final int HAVE_VOUCHER = 1;
	public static final int NOT_USE_VOUCHER = 2;
	public static final int NO_VOUCHER = 3;
	public static final int NOT_SUPPORT_VOUCHER = 4;
	public static final int LOCKED_VOUCHER = 5;

	public VoucherState() {
		if (Boolean.FALSE) {
			try {
				System.out.println(Hack.class);
			} catch (Throwable e) {
			}
		}
	}
}
