package com.didi.travel.psnger.model.request;

import com.didi.common.map.model.LatLng;
import com.didi.travel.psnger.net.pb.OrderStat;

import java.util.List;

/**
 * What the car sliding on the map asks the near drivers for: where (startLatLng), for which
 * business (bizType, channel) and car level, at which stage of the order, and for an order's
 * drivers their ids and routes.
 */
public class CarMoveBean {
    public LatLng startLatLng;
    public int bizType;
    public int channel;
    public int carLevelType;
    public OrderStat orderStage;
    public String sdkmaptype;
    public String version;
    public List<Long> driversId;
    public List<LatLng> etaList;
    public String extraPassengerDriver;
}
