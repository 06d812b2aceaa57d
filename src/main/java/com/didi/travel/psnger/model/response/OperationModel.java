package com.didi.travel.psnger.model.response;

import java.io.Serializable;

/**
 * What the operation panel shows while the order waits: the countdown (seconds, as text) and the
 * dialog that asks before cancelling.
 */
public class OperationModel implements Serializable {
    public String countDownTime;
    public OperationCancelModel operationCancelModel;
}
