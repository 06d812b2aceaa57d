/*
 * Holds one public, non-final static string used as a switch key.
 */
package com.didi.sdk.payment.wallet.config;

public class WalletConfig {
    public static String switchKey = "tone_p_x_pc_wl_sw";
}
