/*
 * Plain holder of public fields; traffics holds PassengerTrafficItem segments.
 */
package com.didi.map.google.model;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.List;

/**
 * 乘客端订单路线：点串、路线 id、剩余用时和路况
 */
public class PassengerRoute {
    public List<LatLng> points;
    public String routeid;
    /** 剩余用时（分钟） */
    public int eta;
    public ArrayList<PassengerTrafficItem> traffics;
}
