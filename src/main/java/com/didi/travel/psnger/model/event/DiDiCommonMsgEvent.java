package com.didi.travel.psnger.model.event;

import com.didi.travel.psnger.model.response.NextCommonPushMsg;

/**
 * A common message the server pushed about the order.
 */
public class DiDiCommonMsgEvent {
    public NextCommonPushMsg commonPushMsg;

    public DiDiCommonMsgEvent(NextCommonPushMsg commonPushMsg) {
        this.commonPushMsg = commonPushMsg;
    }
}
