/*
 * Contract for a star level: its numeric value, its text and a description string resource id.
 */
package com.didi.onecar.component.evaluate.model;

public interface StarLevel {

    int getValue();

    String getText();

    int getDescriptionRes();

}
