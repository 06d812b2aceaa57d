package com.didichuxing.bigdata.dp.locsdk;

import java.io.Serializable;

/**
 * A neighbouring cell heard besides the serving one.
 */
class neigh_cell_t implements Serializable {
    public long lac;
    public long cid;
    public int rssi;
}
