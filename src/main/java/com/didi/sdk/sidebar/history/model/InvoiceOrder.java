/*
 * Serializable record pairing an order string with a numeric product id.
 */
package com.didi.sdk.sidebar.history.model;

import java.io.Serializable;

public class InvoiceOrder implements Serializable {
    public String order;
    public int productid;

}
