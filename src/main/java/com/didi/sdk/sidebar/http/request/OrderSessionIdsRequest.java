/*
 * Builds the request for the /im/getsessionids topic with method 1 and loginNecessary set,
 * carrying an orderInfos string and a phone. Both setters return this, so calls chain, for example
 * new OrderSessionIdsRequest().setOrderInfos(x).setPhone(y).
 */
package com.didi.sdk.sidebar.http.request;

import com.didi.hotpatch.Hack;
import com.didi.sdk.sidebar.sdk.api.annotation.HttpBasicAnnotation;
import com.didi.sdk.sidebar.sdk.api.annotation.RequestNameAnnotation;
import com.didi.sdk.sidebar.sdk.api.model.ServiceType;
import com.didi.sdk.sidebar.sdk.commonapi.CommonAPIHttpAnnotation;

import java.io.Serializable;

@HttpBasicAnnotation(method = 1,serviceType = ServiceType.COMMON_API)
@CommonAPIHttpAnnotation(topic = "/im/getsessionids",loginNecessary = true )
public class OrderSessionIdsRequest implements Serializable {
    /**
     * RequestNameAnnotation gives this field the all-lowercase name orderinfos, which differs from
     * the camel-case Java name. The phone field has no such annotation.
     */
    @RequestNameAnnotation("orderinfos")
    private String orderInfos;

    private String phone;

    public OrderSessionIdsRequest() {
        // Never runs; only keeps a reference to the hot-patch Hack class
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public String getOrderInfos() {
        return orderInfos;
    }

    public OrderSessionIdsRequest setOrderInfos(String orderInfos) {
        this.orderInfos = orderInfos;
        return this;
    }

    public String getPhone() {
        return phone;
    }

    public OrderSessionIdsRequest setPhone(String phone) {
        this.phone = phone;
        return this;
    }
}
