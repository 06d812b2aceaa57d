/*
 * Like VirtualMobileRequest it declares no fields, so it carries only its annotations: the
 * withholdSignInfo topic, method 1, loginNecessary and a specialDoamin.
 */
package com.didi.sdk.sidebar.http.request;

import com.didi.hotpatch.Hack;
import com.didi.sdk.sidebar.sdk.api.annotation.HttpBasicAnnotation;
import com.didi.sdk.sidebar.sdk.api.model.ServiceType;
import com.didi.sdk.sidebar.sdk.commonapi.CommonAPIHttpAnnotation;

import java.io.Serializable;

@HttpBasicAnnotation(method = 1,serviceType = ServiceType.COMMON_API)
@CommonAPIHttpAnnotation(topic = "withholdSignInfo",loginNecessary = true, specialDoamin = "https://pay.service.example/web_wallet/passenger/")
public class WxAgentRequest implements Serializable {

    /**
     * Apart from the dead branch the constructor does nothing, because there are no fields to set.
     */
    public WxAgentRequest() {
        // Never runs; only keeps a reference to the hot-patch Hack class
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }
}
