/*
 * Mutable event holding a string payload and a sequence id, implementing the shared Event type.
 */
package com.didi.sdk.misconfig.store;

import com.didi.hotpatch.Hack;
import com.didi.sdk.event.Event;

/**
 * MIS配置的更新事件
 */

public class MisConfigUpdateEvent implements Event {

    private String event;
    /**
     * Starts at -1 unless setSeqId is called, unlike MisUpdateEvent, whose seqId starts at 0.
     */
    private int seqId = -1;

    /**
     * @param event 该event的重要属性，代表String。
     */
    public MisConfigUpdateEvent(String event) {
        this.event = event;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public String getEvent() {
        return event;
    }

    public void setEvent(String event) {
        this.event = event;
    }

    public int getSeqId() {
        return seqId;
    }

    public void setSeqId(int seqId) {
        this.seqId = seqId;
    }

}
