package com.didi.travel.psnger.store;

import com.didi.travel.psnger.model.response.CarOrder;

/**
 * Keeps the passenger's current order: the one being placed, waited for, ridden or ended; null
 * when there is none.
 */
public class DDTravelOrderStore {

    private static volatile CarOrder sOrder;

    public static CarOrder getOrder() {
        return sOrder;
    }

    public static void setOrder(CarOrder order) {
        sOrder = order;
    }

    /**
     * The current order's id, or null without an order.
     */
    public static String getOid() {
        CarOrder order = sOrder;
        return order != null ? order.getOid() : null;
    }
}
