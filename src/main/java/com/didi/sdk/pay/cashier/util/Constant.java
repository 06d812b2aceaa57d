/*
 * Shared string keys and integer codes for the cashier package. The class holds only static final
 * values and has no behaviour.
 */
package com.didi.sdk.pay.cashier.util;

public class Constant {

    public final static String PRODUCT_ID = "PRODUCT_ID";

    public final static String AMOUNT = "AMOUNT";
    public final static String CARD_TYPE = "CARD_TYPE";

    public final static String PRODUCT_LINE = "PRODUCT_LINE";
    public final static String PROJECT_NAME = "PROJECT_NAME";
    public final static String CASH_FLAG = "CASH";

    public static final int RESULT_UNLOGIN = 101;

    /**
     * Channel codes are plain ints compared by value. Nothing here ties them to the channel lists
     * returned by the server.
     */
    public static final int CHANNEL_ALIPAY = 128;
    public static final int CHANNEL_WEIXIN = 127;
    public static final int CHANNEL_CREDIT_CARD = 150;

    public static final String ALIPAY_APK_PACKAGE_NAME = "com.eg.android.AlipayGphone";

    public final static String DIALOG_TYPE = "DIALOG_TYPE";
    /**
     * The three values 0, 1 and 2 for the dialog type are distinct, so a switch over them needs no
     * other case.
     */
    public final static int DIALOG_TYPE_VERIFY = 0;
    public final static int DIALOG_TYPE_DEPOSIT = 1;
    public final static int DIALOG_TYPE_SIGN = 2;

    public final static String TITLE = "DIALOG_TITLE";
    public final static String SUBTITLE = "DIALOG_SUBTITLE";
    public final static String BUTTON_TEXT = "DIALOG_BUTTON_TEXT";

    public static final String KEY_TRACE_EVENT_SOURCE = "source";
    public static final String KEY_TRACE_EVENT_OPTION = "option";
    /**
     * The trace values for YCAR and DIDI line up with the ProjectName constants by name only, and
     * no code here links them.
     */
    public static final String VALUE_TRACE_EVENT_YCAR = "no1";
    public static final String VALUE_TRACE_EVENT_DIDI = "didi";
    public static final String VALUE_TRACE_EVENT_WECHAT = "we";
    public static final String VALUE_TRACE_EVENT_ALIPAY = "alipay";
}
