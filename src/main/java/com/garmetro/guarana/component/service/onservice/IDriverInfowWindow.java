/*
 * Declares a map info window that callers fill with ETA and distance, a timed prompt, colored
 * text, a custom view and realtime price data, and that supplies the map's adapter.
 */
package com.garmetro.guarana.component.service.onservice;

import android.view.View;

import com.didi.common.map.Map;
import com.didi.travel.psnger.model.response.OrderRealtimePriceCount;

public interface IDriverInfowWindow {

    public void setEtaAndDistance(int ticketCode, int eta, int distance);

    public void setTimeCount(String prompt, int value, int color, String label);

    public void setText(int color, String text);

    public void setWindow(View window);

    public Map.InfoWindowAdapter getInfoWindowAdpater();

    public void setRealtime(OrderRealtimePriceCount priceCount);

}
