package com.didi.sdk.map.mappoiselect.model;

import com.sdk.poibase.model.poi.PoiInfo;

import java.util.ArrayList;

/**
 * The departure (pick-up point) the pin stands on: its place, whether it is a recommended
 * pick-up point, the name shown, the language of the answer, the guidance for special places
 * (airports, stations), the geofence tags and the destinations recommended from there.
 */
public class DepartureAddress {

    private final PoiInfo address;
    private final boolean recommendPoi;
    private final String departureDisplayName;
    private String language;
    private String specialPoiGuidance;
    private ArrayList<String> geofenceTags;
    private ArrayList<PoiInfo> recommendDestinations;

    public DepartureAddress(PoiInfo address, boolean recommendPoi, String departureDisplayName) {
        this.address = address;
        this.recommendPoi = recommendPoi;
        this.departureDisplayName = departureDisplayName;
    }

    public PoiInfo getAddress() {
        return address;
    }

    public boolean isRecommendPoi() {
        return recommendPoi;
    }

    public String getDepartureDisplayName() {
        return departureDisplayName;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getSpecialPoiGuidance() {
        return specialPoiGuidance;
    }

    public void setSpecialPoiGuidance(String specialPoiGuidance) {
        this.specialPoiGuidance = specialPoiGuidance;
    }

    public ArrayList<String> getGeofenceTags() {
        return geofenceTags;
    }

    public void setGeofenceTags(ArrayList<String> geofenceTags) {
        this.geofenceTags = geofenceTags;
    }

    public ArrayList<PoiInfo> getRecommendDestinations() {
        return recommendDestinations;
    }

    public void setRecommendDestinations(ArrayList<PoiInfo> recommendDestinations) {
        this.recommendDestinations = recommendDestinations;
    }
}
