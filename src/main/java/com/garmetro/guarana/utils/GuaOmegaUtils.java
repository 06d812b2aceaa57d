/*
 * Reports which experiment group a user of type "1" falls into on the card-binding page. It turns
 * the remote experiment value into a group number and sends it as a tracking event.
 */
package com.garmetro.guarana.utils;

import com.didi.one.login.store.LoginStore;
import com.didi.onecar.util.EventTracker;
import com.didi.sdk.utils.GuaranaApolloUtils;

public class GuaOmegaUtils {

    /**
     * 上报绑卡页的AB实验分组
     */
    public static void omegaABTestForCreateCardPage(String pageName) {
        if ("1".equals(LoginStore.getUserType())) {
            String abValue = GuaranaApolloUtils.getApolloPayMethodGuidAbtest();
            int bindType;
            // The mapping is not in order: value "1" gives group 0, "2" gives 2 and "3" gives 1.
            // Any other value gives -1, and then no event is sent.
            switch (abValue) {
                case "1":
                    bindType = 0;
                    break;
                case "2":
                    bindType = 2;
                    break;
                case "3":
                    bindType = 1;
                    break;
                default:
                    bindType = -1;
                    break;
            }

            if (-1 != bindType) {
                EventTracker.trackEvent(pageName, "group",
                        bindType + "");
            }
        }

    }
}
