/*
 * Stand-in for Google Maps' Tile (Play services maps SDK): one encoded tile image of a tile
 * overlay, as a TileProvider hands it over.
 */
package com.google.android.gms.maps.model;

public final class Tile {
    public final int width;
    public final int height;
    public final byte[] data;

    public Tile(int width, int height, byte[] data) {
        this.width = width;
        this.height = height;
        this.data = data;
    }
}
