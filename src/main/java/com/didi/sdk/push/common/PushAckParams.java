package com.didi.sdk.push.common;

/**
 * The report that a push message arrived or was opened.
 */
public class PushAckParams {
    /** PushServerProtocol.MSG_ARRIVED, MSG_ARRIVED_PASS or MSG_CLICK */
    public int state;
    /** the message's push id */
    public String pId;
    /** UploadThirdIdParams.APP_TYPE_* */
    public int appType;
}
