/*
 * Callbacks for an order detail request: onSuccess receives both the raw response and its
 * converted CarOrder, while the other outcomes receive only the raw response.
 */
package com.didi.onecar.business.car.b;

import com.didi.travel.psnger.model.response.CarOrder;
import com.didi.travel.psnger.model.response.NextHistoryOrder;

public interface OrderDetailListener {

    void onSuccess(NextHistoryOrder beforeConvertOrder, CarOrder afterConvertOrder);

    void onTimeout(NextHistoryOrder beforeConvertOrder);

    void onError(NextHistoryOrder beforeConvertOrder);

    void onFail(NextHistoryOrder beforeConvertOrder);
}
