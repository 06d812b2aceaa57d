/*
 * Holds a currency's unit, abbreviation and symbol, with getters only. Without @SerializedName,
 * Gson maps the JSON keys unit, abbr and symbol to the fields of the same names.
 */
package com.didi.sdk.misconfig.model;

import com.didi.hotpatch.Hack;

import java.io.Serializable;

public class Currency implements Serializable{

    private String unit;
    private String abbr;// currency
    private String symbol;

    public Currency() {
        // never runs; only keeps a reference to Hack
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }
    
    public String getUnit() {
        return unit;
    }

    public String getAbbr() {
        return abbr;
    }

    public String getSymbol() {
        return symbol;
    }

}
