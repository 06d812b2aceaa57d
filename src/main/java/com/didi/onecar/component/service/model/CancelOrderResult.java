package com.didi.onecar.component.service.model;

/**
 * The result of cancelling an order, as its listeners get it: 0 cancelled, 1 refused by the
 * server, 2 not reached; the data is the server's answer.
 */
public class CancelOrderResult {
    private final int resultType;
    private final Object data;

    public CancelOrderResult(int resultType, Object data) {
        this.resultType = resultType;
        this.data = data;
    }

    public int getResultType() {
        return resultType;
    }

    public Object getData() {
        return data;
    }
}
