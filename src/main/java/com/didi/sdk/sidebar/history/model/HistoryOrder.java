package com.didi.sdk.sidebar.history.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One trip of the passenger's history: its order id, product type, setup time (seconds), the
 * places it went from and to, the status text to show and its state.
 */
public class HistoryOrder implements Serializable {
    @SerializedName("oid")
    private String order;
    @SerializedName("product_type")
    private String product;
    @SerializedName("setup_time")
    private long setupTime;
    @SerializedName("from_name")
    private String fromName;
    @SerializedName("to_name")
    private String toName;
    @SerializedName("status_desc")
    private String statusDesc;
    @SerializedName("extra_data")
    private HistoryOrderExtraData extraData;

    /** ticked for an invoice (kept on this device only) */
    private transient boolean invoiceSelected;

    public String getOrder() {
        return order;
    }

    public String getProduct() {
        return product;
    }

    public long getSetupTime() {
        return setupTime;
    }

    public String getFromName() {
        return fromName;
    }

    public String getToName() {
        return toName;
    }

    public String getStatusDesc() {
        return statusDesc;
    }

    public HistoryOrderExtraData getExtraData() {
        return extraData;
    }

    public boolean isInvoiceSelected() {
        return invoiceSelected;
    }

    public void setInvoiceSelected(boolean invoiceSelected) {
        this.invoiceSelected = invoiceSelected;
    }
}
