/*
 * Data holders for the password-free binding flow: a key string, a static flag, and a Param whose
 * listener type extends Serializable, so a Param holding a listener can be serialized as a whole.
 */
package com.didi.sdk.payment;

import android.app.Activity;

import java.io.Serializable;

/**
 * 免密App传递信息
 */
public class DIdiNoPasswordData {

	public static final String NO_PASSWORD_PARAM = "noPasswordParam";
	public static boolean sNewGuideSign = false;

	public interface INoPasswordFinishListener extends Serializable {
		void onFinish(Activity activity);
	}

	/**
	 * 输入参数
	 */
	public static class Param implements Serializable {
		/**
		 * BIND_TYPE_USER_GUIDE is an int matched against bindType, while ORIGIN_ID_BRAZIL is a
		 * String matched against originId.
		 */
		public static final int BIND_TYPE_USER_GUIDE = 5;
		public static final String ORIGIN_ID_BRAZIL = "5";

		public String deviceId;
		public String suuid;
		public String token;
		public int bindType;// 免密绑定类型
		public String originId;// 免密来源 id
		public String payFlag;// 免密支付方式
		public INoPasswordFinishListener listener;
	}
}
