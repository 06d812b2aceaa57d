/*
 * Declares no fields, so a request built from it for the /config/app topic, with method 1 and
 * loginNecessary set, carries nothing beyond its two class annotations.
 */
package com.didi.sdk.sidebar.http.request;

import com.didi.hotpatch.Hack;
import com.didi.sdk.sidebar.sdk.api.annotation.HttpBasicAnnotation;
import com.didi.sdk.sidebar.sdk.api.model.ServiceType;
import com.didi.sdk.sidebar.sdk.commonapi.CommonAPIHttpAnnotation;

import java.io.Serializable;

@HttpBasicAnnotation(method = 1 ,serviceType = ServiceType.COMMON_API)
@CommonAPIHttpAnnotation(topic = "/config/app",loginNecessary = true )
public class VirtualMobileRequest implements Serializable{

    /**
     * The new object holds no state, and only the annotations on its class set it apart from other
     * requests.
     */
    public VirtualMobileRequest() {
        // Never runs; only keeps a reference to the hot-patch Hack class
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }
}
