/*
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app; Alipay is a billing service and is
 * not rebuilt): pay() answers at once that the user cancelled (resultStatus 6001), so nothing is
 * ever paid. Only a test's own call to answerNextPayWith may make the next pay() answer
 * otherwise.
 */
package com.alipay.sdk.app;

import android.app.Activity;

public class PayTask {
    public static final String CANCELLED = "resultStatus={6001};memo={cancelled};result={}";

    private static String nextAnswer;

    private final Activity activity;

    public PayTask(Activity activity) {
        this.activity = activity;
    }

    /** Stand-in only, for tests: the raw result the next pay() gives (once). */
    public static synchronized void answerNextPayWith(String rawResult) {
        nextAnswer = rawResult;
    }

    public String pay(String orderInfo, boolean isShowPayLoading) {
        synchronized (PayTask.class) {
            String answer = nextAnswer;
            nextAnswer = null;
            return answer != null ? answer : CANCELLED;
        }
    }
}
