/*
 * Gives callers static entry points that start signing for three channels, each method building a
 * new SignBankController for the given activity. Each method calls sign with a fixed channel code,
 * the city id and 2. The plain methods drop the controller after calling sign. The Controller
 * variants register the caller's signing callback before sign is called and return the controller
 * so the caller can keep using it.
 */
package com.didi.sdk.pay.sign;

import android.app.Activity;

import com.didi.hotpatch.Hack;
import com.didi.sdk.pay.sign.controller.SignBankController;

/**
 * 签约入口
 */


public class SignFacade {

    public SignFacade() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * 签约微信支付
     *
     * @param cityId   城市ID
     */
    public static void bindWechatSign(Activity activity, int cityId) {
        // A new controller is created per call, so no state is shared between two sign requests
        // started through this class.
        SignBankController wxController = new SignBankController(activity);
        // Channel code 133 is used only by the two methods documented for this channel,
        // bindWechatSign and bindWechatSignController.
        wxController.sign(133, cityId, 2);
    }

    /**
     * 签约支付宝支付
     */
    public static void bindAlipaySign(Activity activity, int cityId) {
        SignBankController alipayController = new SignBankController(activity);
        alipayController.sign(134, cityId, 2);
    }

    /**
     * 签约一键支付
     */
    public static void bindBankCard(Activity activity, int cityId) {
        SignBankController oneKeyController = new SignBankController(activity);
        // Code 136 is the same request code that SignBankActivity checks in onActivityResult.
        oneKeyController.sign(136, cityId, 2);
    }

    /**
     * 签约一键支付
     *
     * @return SignBankController
     */
    public static SignBankController bindBankCardController(Activity activity, int cityId, SignBankController.SigningCallback signingCallback) {
        SignBankController oneKeyController = new SignBankController(activity);
        // The callback is set before sign so that a sign event raised during or after the request
        // reaches the caller.
        oneKeyController.setSigningCallback(signingCallback);
        oneKeyController.sign(136, cityId, 2);
        // Returned so the caller can read polling parameters or show dialogs through the same
        // controller.
        return oneKeyController;
    }

    /**
     * 签约微信支付
     *
     * @return SignBankController
     */
    public static SignBankController bindWechatSignController(Activity activity, int cityId, SignBankController.SigningCallback signingCallback) {
        SignBankController wxController = new SignBankController(activity);
        wxController.setSigningCallback(signingCallback);
        wxController.sign(133, cityId, 2);
        return wxController;
    }

    /**
     * 签约支付宝支付
     *
     * @return SignBankController
     */
    public static SignBankController bindAlipaySignController(Activity activity, int cityId, SignBankController.SigningCallback signingCallback) {
        SignBankController alipayController = new SignBankController(activity);
        alipayController.setSigningCallback(signingCallback);
        alipayController.sign(134, cityId, 2);
        return alipayController;
    }

}
