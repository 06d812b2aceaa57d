/*
 * Vendor-side handle for a mask layer. Note that remove takes a numeric long id while getId
 * returns a String, so one cannot be passed straight to the other.
 */
package com.didi.common.map.internal;

import com.didi.common.map.model.MaskLayerOptions;
import com.didi.common.map.model.throwable.MapNotExistApiException;

/**
 * 厂商蒙层的代理
 */
public interface IMaskLayerDelegate {

    void remove(long id) throws MapNotExistApiException;

    void setMaskLayerOptions(MaskLayerOptions options) throws MapNotExistApiException;

    String getId() throws MapNotExistApiException;

    void setZIndex(int zIndex) throws MapNotExistApiException;

    void setVisible(boolean visible) throws MapNotExistApiException;

    Object getElement();
}
