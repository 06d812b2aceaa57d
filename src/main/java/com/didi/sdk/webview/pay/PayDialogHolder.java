package com.didi.sdk.webview.pay;

/**
 * Holds the payment verification the pay module registers for web pages.
 */
public class PayDialogHolder {
    private static final PayDialogHolder INSTANCE = new PayDialogHolder();

    private VerifyComphonentListener verifyComphonentListener;

    public static PayDialogHolder getInstance() {
        return INSTANCE;
    }

    public VerifyComphonentListener getVerifyComphonentListener() {
        return verifyComphonentListener;
    }

    public void setVerifyComphonentListener(VerifyComphonentListener listener) {
        this.verifyComphonentListener = listener;
    }
}
