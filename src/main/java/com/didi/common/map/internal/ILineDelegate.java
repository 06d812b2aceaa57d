/*
 * Vendor-side handle for one polyline, following the circle handle's pattern: each setter may
 * throw MapNotExistApiException when the vendor lacks that call.
 */
package com.didi.common.map.internal;

import com.didi.common.map.model.LatLng;
import com.didi.common.map.model.LineOptions;
import com.didi.common.map.model.throwable.MapNotExistApiException;

import java.util.List;

/**
 * 厂商折线的代理
 */
public interface ILineDelegate {

    String getId() throws MapNotExistApiException;

    void remove() throws MapNotExistApiException;

    void setPoints(List<LatLng> points) throws MapNotExistApiException;

    void setLineOptions(LineOptions options) throws MapNotExistApiException;

    void setZIndex(int zIndex) throws MapNotExistApiException;

    void setVisible(boolean visible) throws MapNotExistApiException;

    /**
     * The vendor's own line object; declares no MapNotExistApiException.
     */
    Object getElement();
}
