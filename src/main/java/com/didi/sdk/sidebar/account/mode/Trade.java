package com.didi.sdk.sidebar.account.mode;

import java.io.Serializable;

/**
 * The trade (business field) picked for the profile: its list id and its name.
 */
public class Trade implements Serializable {
    public String tradeId;
    public String tradeDesc;

    public Trade(String tradeId, String tradeDesc) {
        this.tradeId = tradeId;
        this.tradeDesc = tradeDesc;
    }

    @Override
    public String toString() {
        return "Trade{" + tradeId + "|" + tradeDesc + "}";
    }
}
