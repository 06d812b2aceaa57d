/*
 * Stand-in for Google Maps' TileProvider (Play services maps SDK): gives the image of the tile at
 * x, y and zoom, or NO_TILE.
 */
package com.google.android.gms.maps.model;

public interface TileProvider {
    Tile NO_TILE = new Tile(-1, -1, null);

    Tile getTile(int x, int y, int zoom);
}
