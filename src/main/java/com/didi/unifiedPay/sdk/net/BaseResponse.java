/*
 * Common envelope of a network reply: an error number, an error message, and the payload kept as
 * an unparsed JsonElement.
 */
package com.didi.unifiedPay.sdk.net;

import com.didi.hotpatch.Hack;
import com.google.gson.JsonElement;

/**
 * 网络请求返回信息的基类
 *
 */
public class BaseResponse {
	public int errno;
	public String errmsg;
	/**
	 * Left as a raw JsonElement so the payload can later be mapped to whichever model type it
	 * holds.
	 */
	public JsonElement data;

	public BaseResponse() {
		if (Boolean.FALSE) {
			try {
				System.out.println(Hack.class);
			} catch (Throwable e) {
			}
		}
	}
}
