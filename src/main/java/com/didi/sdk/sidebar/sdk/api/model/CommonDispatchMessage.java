package com.didi.sdk.sidebar.sdk.api.model;

import android.os.Message;

/**
 * The messages a side bar store dispatches for an answer: what 1 carries a successful answer, 2 an
 * answer with a business error, 3 a request that got no answer.
 */
public class CommonDispatchMessage {
    public static final int WHAT_SUCCESS = 1;
    public static final int WHAT_BUSINESS_ERROR = 2;
    public static final int WHAT_NETWORK_ERROR = 3;

    public static Message getSuccessMessage(Object response) {
        Message message = Message.obtain();
        message.what = WHAT_SUCCESS;
        message.obj = response;
        return message;
    }

    /**
     * A business error when there is an answer, a network error when response is null.
     */
    public static Message getErrorMessage(Object response) {
        Message message = Message.obtain();
        message.what = response == null ? WHAT_NETWORK_ERROR : WHAT_BUSINESS_ERROR;
        message.obj = response;
        return message;
    }
}
