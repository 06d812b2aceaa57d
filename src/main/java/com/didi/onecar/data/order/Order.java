/*
 * Asks only for an id; being Serializable lets whole orders be saved.
 */
package com.didi.onecar.data.order;

import java.io.Serializable;

/**
 * order model интерфейс
 */
public interface Order extends Serializable {
    
    String getOrderId();
}
