package com.didi.map.flow.component.departure;

/**
 * What the host tells the departure pin: whether the pin and the recommended pick-up points
 * show, and the user and trip the departure is fetched for.
 */
public interface IDeparturePinInfo {

    boolean getPinVisable();

    boolean getRecommendVisable();

    String getToken();

    String getPhoneNum();

    String getPassengerId();

    /**
     * When the trip starts, ms (0 for now).
     */
    long getDepartureTime();
}
