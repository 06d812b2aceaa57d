/*
 * Vendor-side handle for a heat overlay, found by id, removable, and refilled through updateData.
 */
package com.didi.common.map.internal;

import com.didi.common.map.model.HeatDataNode;

import java.util.List;

/**
 * 厂商热力图的代理
 */
public interface IHeatOverlayDelegate {

    String getId();

    void remove();

    void updateData(List<HeatDataNode> heatDataNodeList);
}
