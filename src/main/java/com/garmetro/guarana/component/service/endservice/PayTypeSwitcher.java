/*
 * Static lookup tables that convert numeric pay-type codes between API values and platform values,
 * plus an enterprise status conversion. The two pay-type tables mostly mirror each other: 137
 * becomes 1, and 1 becomes 137 again. Some pairs do not map back; for example platform 3 becomes
 * 11002, while API 1011 becomes 3. Each method falls back to a fixed value for codes it does not
 * list.
 */
package com.garmetro.guarana.component.service.endservice;

public class PayTypeSwitcher {

    /**
     * Api支付类型转平台支付类型
     */
    public static int switchAPIPaytype(int payType) {
        // Any API type not listed keeps this value 2; for example, 127 becomes 2.
        int value = 2;
        switch (payType) {
            case 137:
                value = 1;
                break;

            case 1011:
                value = 3;
                break;

            case 129:
                value = 4;
                break;
            case 147:
                value = 5;
                break;
            case 1008:
                value = 7;
                break;
            case 1009:
                value = 8;
                break;
            case 1012:
                value = 9;
                break;

            case 150:
                value = 10;
                break;
        }

        return value;
    }

    public static int switchEnterprisePayTypeStatus(int status) {
        // Status 0 becomes 20, status 1 becomes 21, and every other status becomes 0.
        int value = 0;
        switch (status) {
            case 0:
                value = 20;
                break;
            case 1:
                value = 21;
                break;
        }
        return value;
    }

    public static int switchPlatformPayType(int payType) {
        int value = 0;
        switch (payType) {
            case 1:
                value = 137;
                break;
            case 2:
                value = 127;
                break;
            case 3:
                value = 11002;
                break;
            case 4:
                value = 129;
                break;
            case 5:
                value = 147;
                break;
            case 7:
                value = 1008;
                break;
            case 8:
                value = 1009;
                break;
            case 9:
                value = 1012;
                break;
            case 10:
                value = 150;
                break;
            // Unlisted platform types, including 6 and 0, map to 0.
            default:
                value = 0;
                break;
        }
        return value;
    }
}
