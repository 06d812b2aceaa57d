/*
 * Callbacks through which the order poller reports a plain status change, a substatus change
 * carrying the new order, or a realtime price update.
 */
package com.garmetro.guarana.component.service.onservice.timer;

import com.didi.travel.psnger.model.response.CarOrder;
import com.didi.travel.psnger.model.response.OrderRealtimePriceCount;

public interface IQueryOrderStatus {

    public void onOrderStatusChanged();

    public void onOrderSubstatusChanged(CarOrder order);

    public void onUpdateOrderRealtimePrice(CarOrder order, OrderRealtimePriceCount realtimePriceCount);

}
