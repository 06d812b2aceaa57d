/*
 * Request model whose class annotations tell the shared HTTP layer the service type, method, login
 * requirement, a dedicated domain and the topic path. Its two fields carry the payment mode and
 * the payment order id.
 */
package com.didi.sdk.sidebar.http.request;

import com.didi.hotpatch.Hack;
import com.didi.sdk.sidebar.sdk.api.annotation.HttpBasicAnnotation;
import com.didi.sdk.sidebar.sdk.api.annotation.RequestNameAnnotation;
import com.didi.sdk.sidebar.sdk.api.model.ServiceType;
import com.didi.sdk.sidebar.sdk.commonapi.CommonAPIHttpAnnotation;

import java.io.Serializable;

@HttpBasicAnnotation(method = 1, serviceType = ServiceType.COMMON_API)
@CommonAPIHttpAnnotation(loginNecessary = true, specialDoamin = "http://api.ridehail.example/gulfstream/api/v1",
        topic = "/passenger/pChargePay")
public class ChuxingCardRequest implements Serializable {

    /**
     * RequestNameAnnotation gives the parameter name each field is sent under. The fields are
     * public and also have getters and setters, so callers can use either.
     */
    @RequestNameAnnotation("payment_mode")
    public int payMentMode;

    @RequestNameAnnotation("pay_order_id")
    public String payOrderId;

    public ChuxingCardRequest() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public int getPayMentMode() {
        return payMentMode;
    }

    public void setPayMentMode(int payMentMode) {
        this.payMentMode = payMentMode;
    }

    public String getPayOrderId() {
        return payOrderId;
    }

    public void setPayOrderId(String payOrderId) {
        this.payOrderId = payOrderId;
    }
}
