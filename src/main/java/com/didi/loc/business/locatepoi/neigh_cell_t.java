package com.didi.loc.business.locatepoi;

/**
 * A neighbouring cell heard besides the serving one.
 */
class neigh_cell_t {
    public long lac;
    public long cid;
    public int rssi;
}
