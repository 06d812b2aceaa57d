/*
 * Holds a single trade value for a profile update. Its annotations give the common API service
 * type and the /comm/api/updateprofile topic with loginNecessary set. This is the same topic that
 * the gender, nick, job and signature requests use.
 */
package com.didi.sdk.sidebar.http.request;

import com.didi.hotpatch.Hack;
import com.didi.sdk.sidebar.sdk.api.annotation.HttpBasicAnnotation;
import com.didi.sdk.sidebar.sdk.api.model.ServiceType;
import com.didi.sdk.sidebar.sdk.commonapi.CommonAPIHttpAnnotation;

import java.io.Serializable;

@HttpBasicAnnotation(serviceType = ServiceType.COMMON_API)
@CommonAPIHttpAnnotation(topic = "/comm/api/updateprofile",loginNecessary = true )
public class ModifyTradeRequest implements Serializable {
    /**
     * Stays null until setTrade assigns it, and no format or range is checked.
     */
    private String trade;

    public ModifyTradeRequest() {
        // Never runs; only keeps a reference to the hot-patch Hack class
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public String getTrade() {
        return trade;
    }

    public void setTrade(String trade) {
        this.trade = trade;
    }
}
