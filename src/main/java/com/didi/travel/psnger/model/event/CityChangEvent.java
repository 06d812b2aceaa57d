package com.didi.travel.psnger.model.event;

/**
 * The city the passenger is in changed.
 */
public class CityChangEvent {
    public int cityId;
}
