/*
 * Starts payment binding flows through the payment SDK. The PayPal and credit-card methods each
 * build a parameter object from the login token, device id and SUUID, with the same originId. Each
 * then hands that object and the caller's request code to a pay object from DidiPayApiFactory.
 * isSupportedBindType checks an int against a fixed list of single-bit flags.
 */
package com.didi.onecar.component.guaformpayment.pay;

import android.app.Activity;
import android.support.v4.app.Fragment;

import com.didi.hotpatch.Hack;
import com.didi.one.login.LoginFacade;
import com.didi.one.login.utils.SecurityUtil;
import com.didi.sdk.payment.DIdiNoPasswordData;
import com.didi.sdk.payment.DidiCreditCardData;
import com.didi.sdk.payment.DidiPayApiFactory;

public class PayWayLauncher {
    /**
     * paypal
     */
    public static final int BIND_TYPE_PAYPAL = 1;
    public static final int BIND_TYPE_CREDIT_CARD = 2;
    public static final int BIND_TYPE_3 = 3;

    public static final int BIND_FLAG_8 = 1 << 3;

    public static final int BIND_FLAG_128 = 1 << 7;
    public static final int BIND_FLAG_256 = 1 << 8;
    public static final int BIND_FLAG_512 = 1 << 9;
    public static final int BIND_FLAG_1024 = 1 << 10;
    public static final int BIND_FLAG_2048 = 1 << 11;
    public static final int BIND_FLAG_4096 = 1 << 12;

    /**
     * Holds the flag values, not the BIND_TYPE_ constants. The order does not affect lookups, and
     * BIND_FLAG_8 is not in the list.
     */
    public static final int[] SUPPORTED_BIND_TYPES = new int[]{
            BIND_FLAG_128,
            BIND_FLAG_256,
            BIND_FLAG_1024,
            BIND_FLAG_2048,
            BIND_FLAG_4096,
            BIND_FLAG_512
    };

    public PayWayLauncher() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Linear scan for an exact match, so combined bits never match. For example, 256 returns true,
     * but 128 | 256 = 384 returns false, and so does 8, since neither is in the array.
     */
    public static boolean isSupportedBindType(int value) {
        for (int i = 0; i < SUPPORTED_BIND_TYPES.length; i++) {
            if (SUPPORTED_BIND_TYPES[i] == value) {
                return true;
            }
        }
        return false;
    }

    /**
     * 用户选择PayPal，跳转到支付SDK
     */
    public static void payWithPaypal(Fragment fragment, int requestCode) {
        DIdiNoPasswordData.Param param = new DIdiNoPasswordData.Param();
        // paypal
        param.bindType = BIND_TYPE_PAYPAL;
        // The token and device ids are read on every call, so the current login's token is sent.
        param.token = LoginFacade.getToken();
        // The same originId literal is used in buildCreditCardParam.
        param.originId = "5";
        param.deviceId = SecurityUtil.getDeviceId();
        param.suuid = SecurityUtil.getSUUID();
        DidiPayApiFactory.createDidiPay().paypal(fragment, param, requestCode);
    }

    /**
     * 信用卡
     */
    public static void payWithCreditCard(Fragment fragment, int bindType, int requestCode) {
        DidiPayApiFactory.createDidiPay().creditCard(fragment, buildCreditCardParam(bindType), requestCode);
    }
    /**
     * 信用卡
     */
    public static void payWithCreditCard(Activity activity, int bindType, int requestCode) {
        DidiPayApiFactory.createDidiPay().creditCard(activity, buildCreditCardParam(bindType), requestCode);
    }

    /**
     * Shared by both credit-card overloads, which differ only in starting the SDK from a Fragment
     * or an Activity. bindType is copied without checking it against isSupportedBindType.
     */
    private static DidiCreditCardData.Param buildCreditCardParam(int bindType) {
        DidiCreditCardData.Param param = new DidiCreditCardData.Param();
        param.token = LoginFacade.getToken();
        param.bindType = bindType;
        param.deviceId = SecurityUtil.getDeviceId();
        param.suuid = SecurityUtil.getSUUID();
        param.originId = "5";
        return param;
    }
}
