/*
 * Holds string keys as static constants; the class itself keeps no state.
 */
package com.didi.sdk.payment.nopassword.constant;

import com.didi.hotpatch.Hack;

/**
 * Tone Key
 */
public class NoPasswordKeys {
    /**
     * These are compile-time constants, so callers inline the values. Changing one takes effect
     * only after every user is recompiled.
     */
    public static final String payNoCheck = "tone_p_x_wpay_no_ck";
    public static final String payOpenCheck = "tone_p_x_wpay_open_ck";
    public static final String payTestNoCheck = "tone_p_x_wpay_testno_ck";
    public static final String paySucCheck = "tone_p_x_wpay_suc_ck";
    public static final String guideSkipButton = "payment_guide_skip_button";

    /**
     * Kept apart from the keys above and shares the tone_p_x prefix with them, which
     * guideSkipButton does not.
     */
    public static final String codePaySwitch = "tone_p_x_wcode_pay_sw";

    public NoPasswordKeys() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
}
