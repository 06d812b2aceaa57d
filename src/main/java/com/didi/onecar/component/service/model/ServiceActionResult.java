package com.didi.onecar.component.service.model;

import com.didi.travel.psnger.model.response.CarOrder;

/**
 * The result of an order service action (sending or cancelling an order): its code (0 done,
 * 1 refused by the server, 2 not reached), the server's answer and, for a sent order, the order.
 */
public class ServiceActionResult {
    private int resultCode;
    private Object response;
    private CarOrder order;

    public int getResultCode() {
        return resultCode;
    }

    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }

    /**
     * The same code as {@link #setResultCode(int)}.
     */
    public void setStatus(int status) {
        setResultCode(status);
    }

    public Object getResponse() {
        return response;
    }

    public void setResponse(Object response) {
        this.response = response;
    }

    public CarOrder getOrder() {
        return order;
    }

    public void setOrder(CarOrder order) {
        this.order = order;
        this.response = order;
    }
}
