/*
 * Stand-in for Google Maps' TileOverlay (Play services maps SDK): an overlay with its tile
 * provider; tiles are fetched on demand through getTile (a stand-in addition, in place of
 * drawing) and cached until clearTileCache().
 */
package com.google.android.gms.maps.model;

import java.util.HashMap;
import java.util.Map;

public final class TileOverlay {
    private final String id;
    private final Runnable onRemove;
    private final TileProvider tileProvider;
    private final Map<String, Tile> cache = new HashMap<>();
    private float zIndex;
    private boolean visible;
    private boolean fadeIn;
    private float transparency;

    /** Stand-in only: onRemove takes it off the map it is on. */
    public TileOverlay(String id, TileOverlayOptions options, Runnable onRemove) {
        this.id = id;
        this.onRemove = onRemove;
        tileProvider = options.getTileProvider();
        zIndex = options.getZIndex();
        visible = options.isVisible();
        fadeIn = options.getFadeIn();
        transparency = options.getTransparency();
    }

    public String getId() {
        return id;
    }

    public void remove() {
        cache.clear();
        onRemove.run();
    }

    public void clearTileCache() {
        cache.clear();
    }

    /** Stand-in only: the tile the map would draw at x, y and zoom, cached as the map does. */
    public Tile getTile(int x, int y, int zoom) {
        String key = x + "/" + y + "/" + zoom;
        Tile tile = cache.get(key);
        if (tile == null && tileProvider != null) {
            tile = tileProvider.getTile(x, y, zoom);
            cache.put(key, tile);
        }
        return tile;
    }

    public float getZIndex() {
        return zIndex;
    }

    public void setZIndex(float zIndex) {
        this.zIndex = zIndex;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public boolean getFadeIn() {
        return fadeIn;
    }

    public void setFadeIn(boolean fadeIn) {
        this.fadeIn = fadeIn;
    }

    public float getTransparency() {
        return transparency;
    }

    public void setTransparency(float transparency) {
        this.transparency = transparency;
    }
}
