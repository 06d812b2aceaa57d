package com.didi.sdk.map.mappoiselect.model;

import com.didi.map.model.AboardInfo;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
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
    private AboardInfo specialPoiGuidance;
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

    /**
     * The guidance for the special place the departure is in (type, title, icon, description,
     * guidance text), null when there is none.
     */
    public AboardInfo getSpecialPoiGuidance() {
        return specialPoiGuidance;
    }

    /**
     * Takes the guidance as the stations answer carries it (special_poi_guidance, JSON text);
     * empty or unreadable text means none.
     */
    public void setSpecialPoiGuidance(String specialPoiGuidance) {
        AboardInfo guidance = null;
        if (specialPoiGuidance != null && !specialPoiGuidance.trim().isEmpty()) {
            try {
                guidance = new Gson().fromJson(specialPoiGuidance, AboardInfo.class);
            } catch (JsonParseException e) {
                guidance = null;
            }
        }
        this.specialPoiGuidance = guidance;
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
