/*
 * Lists topic names for sidebar web plugins; each value is the fully qualified name of a class in
 * the sidebar web package.
 */
package com.didi.sdk.sidebar.constant;

import com.didi.hotpatch.Hack;

public class WebTopic {
    /**
     * All six are compile-time constants, so code that uses them copies the string in when
     * compiled; changing one means rebuilding that code.
     */
    public static final String TOPIC_BTS_USER_HOMEPAGE = "com.didi.sdk.sidebar.web.BtsUserHomePageWebPlugin";
    public static final String TOPIC_BTS_USER_CERTIFACTION = "com.didi.sdk.sidebar.web.BtsUserCertificationWebPlugin";
    public static final String TOPIC_BTS_CAR_CERTIFACTION = "com.didi.sdk.sidebar.web.BtsCarCertifactionWebPlugin";
    public static final String TOPIC_MESSAGE_CENTER = "com.didi.sdk.sidebar.web.MessageWebPlugin";
    public static final String TOPIC_FOUND = "com.didi.sdk.sidebar.web.FoundWebPlugin";
    public static final String TOPIC_WALLET = "com.didi.sdk.sidebar.web.WalletWebPlugin";

    public WebTopic() {
        // Never runs; references Hack so the class is not pre-verified for hot patching
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }
}
