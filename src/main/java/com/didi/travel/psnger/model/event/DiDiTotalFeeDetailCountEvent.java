package com.didi.travel.psnger.model.event;

import com.didi.travel.psnger.model.response.NextTotalFeeDetail;

/**
 * The fee detail of the ended trip.
 */
public class DiDiTotalFeeDetailCountEvent {
    public NextTotalFeeDetail totalFeeDetail;

    public DiDiTotalFeeDetailCountEvent(NextTotalFeeDetail totalFeeDetail) {
        this.totalFeeDetail = totalFeeDetail;
    }
}
