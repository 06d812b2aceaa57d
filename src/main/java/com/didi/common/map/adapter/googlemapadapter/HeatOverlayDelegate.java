/*
 * Wraps a Google Maps tile overlay and the heatmap tile provider that feeds it, behind the
 * map-neutral heat overlay interface. Data updates go through the provider, while the id and
 * removal go through the overlay.
 */
package com.didi.common.map.adapter.googlemapadapter;

import com.didi.common.map.adapter.googlemapadapter.converter.Converter;
import com.didi.common.map.internal.IHeatOverlayDelegate;
import com.didi.common.map.model.HeatDataNode;
import com.didi.hotpatch.Hack;
import com.google.android.gms.maps.model.TileOverlay;
import com.google.maps.android.heatmaps.HeatmapTileProvider;

import java.util.List;

public class HeatOverlayDelegate implements IHeatOverlayDelegate {
    private TileOverlay tileOverlay;
    private HeatmapTileProvider heatmapTileProvider;

    public HeatOverlayDelegate(TileOverlay tileOverlay, HeatmapTileProvider heatmapTileProvider) {
        this.tileOverlay = tileOverlay;
        this.heatmapTileProvider = heatmapTileProvider;
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public String getId() {
        // A missing overlay yields an empty id rather than null.
        return tileOverlay == null ? "" : tileOverlay.getId();
    }

    @Override
    public void remove() {
        if (tileOverlay != null) {
            tileOverlay.remove();
        }
    }

    @Override
    public void updateData(List<HeatDataNode> heatDataNodeList) {
        if (heatmapTileProvider != null && tileOverlay != null) {
            heatmapTileProvider.setData(Converter.convertToGoogleHeatDataNodeList(heatDataNodeList));
            // Clearing the tile cache makes the overlay request fresh tiles from the provider;
            // without it, tiles already drawn would keep showing the old data.
            tileOverlay.clearTileCache();
        }
    }
}
