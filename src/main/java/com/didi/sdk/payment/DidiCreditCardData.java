package com.didi.sdk.payment;

import java.io.Serializable;

/**
 * 信用卡绑卡传递信息
 */
public class DidiCreditCardData {

    /**
     * 输入参数
     */
    public static class Param implements Serializable {
        public String token;
        public String deviceId;
        public String suuid;
        public int bindType;// 绑卡类型
        public String originId;// 绑卡来源 id

        /**
         * Whether the card form asks for the holder's CPF (off unless a caller turns it on).
         */
        public boolean cpfEnabled;

        /**
         * Whether the "card bound" toast is left out.
         */
        public boolean toastDisabled;

        public boolean isCpfEnabled() {
            return cpfEnabled;
        }

        public boolean isToastDisabled() {
            return toastDisabled;
        }
    }

    /**
     * 绑卡结果, the "payResult" extra of the card page's result
     */
    public static class Result implements Serializable {
        public static final int CODE_BOUND = 1;

        /**
         * 1 when the card was bound.
         */
        public int code;
        public String message;
    }
}
