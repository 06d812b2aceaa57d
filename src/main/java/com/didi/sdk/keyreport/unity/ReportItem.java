package com.didi.sdk.keyreport.unity;

import com.didi.sdk.keyreport.apolloparameter.ItemShowInfo;
import com.didi.sdk.keyreport.reportparameter.extra.ItemExtraInfo;


/**
 * A report the user started: the item chosen and what the report gathered (screenshot, details).
 * Two reports of the same item are the same report until it is sent.
 */
public class ReportItem {
    public final ItemShowInfo showInfo;
    public final ItemExtraInfo extraInfo;

    public ReportItem(ItemShowInfo showInfo) {
        this.showInfo = showInfo;
        this.extraInfo = new ItemExtraInfo(showInfo.screen_shot_type, showInfo.detail_type);
    }

    @Override
    public boolean equals(Object other) {
        return other instanceof ReportItem && hashCode() == other.hashCode();
    }

    @Override
    public int hashCode() {
        return showInfo.event_id == null ? 0 : showInfo.event_id.hashCode();
    }

    @Override
    public String toString() {
        return "ReportItem{showInfo=" + showInfo + ", extraInfo=" + extraInfo + "}";
    }
}
