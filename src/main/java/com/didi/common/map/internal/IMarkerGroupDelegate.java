/*
 * Vendor-side handle for a group of markers with its own id, z-index, visibility and clickability.
 * Membership can be changed and queried with either a common Marker or a marker id string, and
 * getMarkerIdList lists the ids.
 */
package com.didi.common.map.internal;

import com.didi.common.map.model.Marker;
import com.didi.common.map.model.MarkerOptions;
import com.didi.common.map.model.throwable.MapNotExistApiException;

import java.util.List;

/**
 * 厂商 Marker 组的代理
 */
public interface IMarkerGroupDelegate {

    String getId() throws MapNotExistApiException;

    void setZIndex(int zIndex) throws MapNotExistApiException;

    int getZIndex() throws MapNotExistApiException;

    void setVisible(boolean visible) throws MapNotExistApiException;

    boolean isVisible() throws MapNotExistApiException;

    boolean isClickable() throws MapNotExistApiException;

    /**
     * Nearly every Marker-taking method here has a twin taking the marker's id string instead; the
     * two add forms are addMarkerById and addMarker.
     */
    void addMarkerById(String id) throws MapNotExistApiException;

    void addMarker(Marker marker) throws MapNotExistApiException;

    void addMarkerList(List<Marker> markers) throws MapNotExistApiException;

    boolean removeMarker(Marker marker) throws MapNotExistApiException;

    boolean removeMarkerById(String markerId) throws MapNotExistApiException;

    List<String> getMarkerIdList() throws MapNotExistApiException;

    boolean containMarker(Marker marker) throws MapNotExistApiException;

    boolean containMarkerById(String markerId) throws MapNotExistApiException;

    /**
     * updateMarkerOptions and its ById twin report their outcome as a boolean rather than through
     * a void return.
     */
    boolean updateMarkerOptions(Marker target, MarkerOptions options) throws MapNotExistApiException;

    boolean updateMarkerOptionsById(String markerId, MarkerOptions options) throws MapNotExistApiException;

    /**
     * This and the next method apply to the whole group. The two after them target one member, by
     * Marker or by id, and return a boolean.
     */
    void setMarkerGroupOnTapMapInfowindowHidden(boolean hidden) throws MapNotExistApiException;

    void setMarkerGroupOnTapMapBubblesHidden(boolean hidden) throws MapNotExistApiException;

    boolean setMarkerOnTapMapBubblesHidden(Marker target, boolean hidden) throws MapNotExistApiException;

    boolean setOnTapMapBubblesHiddenById(String markerId, boolean hidden) throws MapNotExistApiException;
}
