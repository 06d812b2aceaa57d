/*
 * A serializable bean of three strings with plain getters and setters; nothing is parsed or
 * checked here, so each field stays null until its setter fills it.
 */
package com.didi.travel.psnger.model;

import java.io.Serializable;

/**
 * A car type of a business: its id, name and icon.
 */
public class CarTypeModel implements Serializable {
    /**
     * Renaming or retyping these fields changes the default serialized form.
     */
    private String carTypeId;
    private String carTypeText;
    private String carTypeUrl;

    public String getCarTypeId() {
        return carTypeId;
    }

    public void setCarTypeId(String carTypeId) {
        this.carTypeId = carTypeId;
    }

    public String getCarTypeText() {
        return carTypeText;
    }

    public void setCarTypeText(String carTypeText) {
        this.carTypeText = carTypeText;
    }

    public String getCarTypeUrl() {
        return carTypeUrl;
    }

    public void setCarTypeUrl(String carTypeUrl) {
        this.carTypeUrl = carTypeUrl;
    }
}
