/*
 * Holds string keys for tracking events in two parallel groups of four, openpay and mmopenpay.
 * Each group has a sw, open_ck, close_ck and suc_ck key. The constructor's guarded block never
 * runs, because Boolean.FALSE unboxes to false; it only refers to the Hack class.
 */
package com.didi.sdk.pay.sign.util;

import com.didi.hotpatch.Hack;

public class OmegaConstant {

    public static final String TONE_P_X_FCALL_OPENPAY_SW = "tone_p_x_fcall_openpay_sw";
    public static final String TONE_P_X_OPENPAY_OPEN_CK = "tone_p_x_openpay_open_ck";
    public static final String TONE_P_X_OPENPAY_CLOSE_CK = "tone_p_x_openpay_close_ck";
    public static final String TONE_P_X_OPENPAY_SUC_CK = "tone_p_x_openpay_suc_ck";

    public static final String TONE_P_X_FCALL_MMOPENPAY_SW = "tone_p_x_fcall_mmopenpay_sw";
    public static final String TONE_P_X_MMOPENPAY_OPEN_CK = "tone_p_x_mmopenpay_open_ck";
    public static final String TONE_P_X_MMOPENPAY_CLOSE_CK = "tone_p_x_mmopenpay_close_ck";
    public static final String TONE_P_X_MMOPENPAY_SUC_CK = "tone_p_x_mmopenpay_suc_ck";

    public OmegaConstant() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

}
