/*
 * Translates between the pay ids switchAPIPaytype accepts and the PayItem type constants.
 * switchAPIPaytype maps an id to a type, and switchPlatformPayType maps a type back to an id. For
 * the ten pairs listed, each method is the exact inverse of the other. Both return 0 for anything
 * else, a value no PayItem constant uses. Both methods are static and keep no state.
 */
package com.didi.unifiedPay.component.presenter;

import com.didi.hotpatch.Hack;
import com.didi.unifiedPay.component.model.PayItem;
import com.didi.unifiedPay.component.model.PlatformPayItem;

public class UnifiedPayTypeSwitcher {
    public UnifiedPayTypeSwitcher() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    /**
     * Example: 128 gives ALI_PAY (1), and 3 gives TRAVEL_CARD_PAY (8). The two number spaces do
     * not line up, because id 3 means travel card while type 3 is COMPANY_PAY.
     */
    public static int switchAPIPaytype(int payId){
        int payType=0;
        switch (payId){
            case 3:
                payType = PayItem.TRAVEL_CARD_PAY;
                break;
            case 1:
                payType = PayItem.COMPANY_PAY;
                break;
            case 2:
                payType = PayItem.DIDI_BALANCE_PAY;
                break;
            case 4:
                payType = PayItem.PRE_PAY;
                break;
            case 127:
                payType = PayItem.WEIXIN_PAY;
                break;
            case 128:
                payType = PayItem.ALI_PAY;
                break;
            case 132:
                payType = PayItem.QQ_PAY;
                break;
            case 135:
                payType = PayItem.MERCHANTS_BANK_PAY;
                break;
            // The char literal is widened to its int value for this case label.
            // switchPlatformPayType returns the same literal for VISA_PAY, so the pair
            // round-trips.
            case '\u0096':
                payType = PayItem.VISA_PAY;
                break;
            case 152:
                payType = PayItem.PAYPAL_PAY;
                break;
            // Any unlisted id, including 0 and negatives, leaves payType at 0.
            default:
                break;
        }
        return payType;
    }


    /**
     * Reverse of switchAPIPaytype: for example, ALI_PAY (1) gives 128. FAMILY_PAY has no case in
     * either method, so it gives 0.
     */
    public static int switchPlatformPayType(int payType){
            int payId=0;
            switch (payType){
                case PlatformPayItem.ALI_PAY:
                    payId =128;
                    break;
                case PlatformPayItem.DIDI_BALANCE_PAY:
                    payId=2;
                    break;

                case PlatformPayItem.WEIXIN_PAY:
                    payId=127;
                    break;
                case PlatformPayItem.TRAVEL_CARD_PAY:
                    payId=3;
                    break;
                case PlatformPayItem.COMPANY_PAY:
                    payId=1;
                    break;
                case PlatformPayItem.QQ_PAY:
                    payId=132;
                    break;
                case PlatformPayItem.PRE_PAY:
                    payId=4;
                    break;
                case PlatformPayItem.MERCHANTS_BANK_PAY:
                    payId=135;
                    break;
                case PlatformPayItem.VISA_PAY:
                    payId = '\u0096';
                    break;
                // PAYPAL_PAY is 0x98, which is 152. This pair therefore passes the same number
                // through unchanged in both directions.
                case PlatformPayItem.PAYPAL_PAY:
                    payId = 152;
                    break;
                default:
                    break;
            }

            return payId;


    }
}
