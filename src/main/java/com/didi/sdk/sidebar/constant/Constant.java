/*
 * Holds sidebar string constants: keys named for push data, app identifiers and web page
 * addresses.
 */
package com.didi.sdk.sidebar.constant;

import com.didi.hotpatch.Hack;
import com.didi.one.login.net.LoginAPI;

public class Constant {
    /**
     * Only these four keys are final; every other field below is a mutable static that other code
     * may reassign.
     */
    public static final String IS_PUSH = "is_push";
    public static final String PUSH_CONTENT = "push_content";
    public static final String PUSH_TITLE = "push_title";
    public static final String PUSH_REDIRECT = "push_redirect";

    public static String WEIXIN_TAXI_APP_ID = "YOUR_WEIXIN_TAXI_APP_ID";
    public static String WEIXIN_CAR_APP_ID = "YOUR_WEIXIN_CAR_APP_ID";

    public static String WEIXIN_TOUSER_NAME = "YOUR_WEIXIN_TOUSER_NAME";

    public static String MY_MALL_WEB_URL_RELEASE = "http://imall.rideservice.example/imall/index";

    public static String NOTICE_MESSAGELIST_URL = "http://notice.rideservice.example/pasger-msgcenter.html";


    /**
     * Chosen once, when the class is initialized, from LoginAPI.isTestNow(); a later change in
     * test mode does not update this value.
     */
    public static String NOTICE_WALLET_URL = LoginAPI.isTestNow() ? "http://203.0.113.31:" +
            "9050/web_wallet/external/wallet/all_entries/query"
            : "http://common.rideservice.example/general/apph5?page=wallet";

    public static String ENTRIPRISE_REMIMBURSEMENT_RULES_OLD = "http://es.enterprise-service.example/api/Bxrule/index";

    public static String CAR_WXAGENT_AGREEMENT_URL = "http://static.rideservice.example/webapp/pages/weixin-pay-agreement.html";

    public static String OPEN_BILL_URL = "http://invoice-sc.mobility-service.example/scinvoice/guide.html";

    /**
     * Holds no instance state; all members are static.
     */
    public Constant() {
        // Never runs; references Hack so the class is not pre-verified for hot patching
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }
}
