/*
 * Fare confirmation view contract: shows an order record, then closes with a confirm or a not-me
 * result.
 */
package com.garmetro.guarana.ui.activity.confirmfare;

import com.didi.onecar.base.DialogPage;
import com.didi.onecar.widgets.orderrecord.OrderRecordInfo;

public interface IConfirmFareView extends DialogPage {
    void showOrderRecord(OrderRecordInfo orderRecord);
    void finishWithConfirmResult();
    void finishWithNotMeResult();
}
