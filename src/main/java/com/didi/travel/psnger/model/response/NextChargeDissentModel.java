package com.didi.travel.psnger.model.response;

import java.io.Serializable;

/**
 * Disputing the fee: the entrance's text, the page's data and the extra message.
 */
public class NextChargeDissentModel implements Serializable {
    public String entrance;
    public String page;
    public String extMsg;

    public NextChargeDissentModel(String entrance, String page, String extMsg) {
        this.entrance = entrance;
        this.page = page;
        this.extMsg = extMsg;
    }
}
