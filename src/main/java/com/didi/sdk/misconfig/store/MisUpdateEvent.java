/*
 * Event pairing a string payload and sequence id with an outcome code, RESULT_SUCCESS or
 * RESULT_FAIL.
 */
package com.didi.sdk.misconfig.store;

import com.didi.hotpatch.Hack;
import com.didi.sdk.event.Event;

public class MisUpdateEvent implements Event {

    // 处理结果 成功或者失败
    public static final int RESULT_SUCCESS = 1;

    public static final int RESULT_FAIL = 2;

    private String event;
    /**
     * Starts at 0 until setSeqId is called.
     */
    private int seqId;
    /**
     * Stays 0 until setResult is called, a value matching neither result constant.
     */
    private int result;

    public MisUpdateEvent(String event) {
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

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }
}
