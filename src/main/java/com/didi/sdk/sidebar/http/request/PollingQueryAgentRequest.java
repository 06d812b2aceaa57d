/*
 * Carries polling_times, channel_id and plan_id for the /withholdPollingQuery topic, with method
 * 1, loginNecessary and a specialDoamin given in the annotations. Each field has a plain getter
 * and a void setter, and none of them checks its value.
 */
package com.didi.sdk.sidebar.http.request;

import com.didi.hotpatch.Hack;
import com.didi.sdk.sidebar.sdk.api.annotation.HttpBasicAnnotation;
import com.didi.sdk.sidebar.sdk.api.model.ServiceType;
import com.didi.sdk.sidebar.sdk.commonapi.CommonAPIHttpAnnotation;

import java.io.Serializable;

@HttpBasicAnnotation(method = 1, serviceType = ServiceType.COMMON_API)
@CommonAPIHttpAnnotation(topic = "/withholdPollingQuery", loginNecessary = true, specialDoamin = "https://pay.service.example/web_wallet/passenger")
public class PollingQueryAgentRequest implements Serializable {

    /**
     * The two int fields default to 0 when unset, so a stored 0 looks the same as a value never
     * set. plan_id defaults to null.
     */
    private int polling_times;
    private int channel_id;
    private String plan_id;

    public PollingQueryAgentRequest() {
        // Never runs; only keeps a reference to the hot-patch Hack class
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public int getPolling_times() {
        return polling_times;
    }

    public void setPolling_times(int polling_times) {
        this.polling_times = polling_times;
    }

    public int getChannel_id() {
        return channel_id;
    }

    public void setChannel_id(int channel_id) {
        this.channel_id = channel_id;
    }

    public String getPlan_id() {
        return plan_id;
    }

    public void setPlan_id(String plan_id) {
        this.plan_id = plan_id;
    }
}
