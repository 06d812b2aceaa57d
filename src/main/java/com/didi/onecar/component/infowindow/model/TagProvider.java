/*
 * A single getTag contract; TaggedModel implements it for this package.
 */
package com.didi.onecar.component.infowindow.model;

public interface TagProvider {
    String getTag();
}
