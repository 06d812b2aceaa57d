package com.didi.travel.psnger.model;

import com.didi.travel.psnger.model.response.FlierPoolStationModel;
import com.didi.travel.psnger.model.response.WillWaitInfo;

import java.io.Serializable;

/**
 * The carpool side of an order: whether it is a carpool, its meeting station and the passenger's
 * will to wait.
 */
public class FlierFeature implements Serializable {
    public int carPool;
    public boolean isPoolStation;
    public FlierPoolStationModel flierPoolStationModel;
    public WillWaitInfo willWaitInfo;
}
