/*
 * Request model for the DDriver service that deletes several orders in one call. The class
 * annotation supplies the topic, gateway path, interface version and login requirement, and the
 * constructor fills both fields.
 */
package com.didi.sdk.sidebar.http.request;

import com.didi.hotpatch.Hack;
import com.didi.sdk.sidebar.sdk.api.annotation.HttpBasicAnnotation;
import com.didi.sdk.sidebar.sdk.api.model.ServiceType;
import com.didi.sdk.sidebar.sdk.ddriverapi.DDriverHttpAnnotation;

import java.io.Serializable;

@HttpBasicAnnotation(method = 2, serviceType = ServiceType.DDriver)
@DDriverHttpAnnotation(loginNecessary = true, topic = "lj.o.p.batchDeleteOrder", path = "gateway", version = "1.0.0")
public class DeleteDDriverHistoryRecordRequest implements Serializable {
    private String pid;
    /**
     * The whole list travels as one string, so the caller must build it in the form the service
     * expects.
     */
    private String orderList; //订单ID列表

    public DeleteDDriverHistoryRecordRequest(String pid, String orderList) {
        this.pid = pid;
        this.orderList = orderList;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getOrderList() {
        return orderList;
    }

    public void setOrderList(String orderList) {
        this.orderList = orderList;
    }
}
