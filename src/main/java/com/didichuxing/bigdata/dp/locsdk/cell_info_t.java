package com.didichuxing.bigdata.dp.locsdk;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The serving cell (all ids 0 while none is known) and the neighbouring ones.
 */
class cell_info_t implements Serializable {
    public long mcc;
    public long mnc_sid;
    public long lac_nid;
    public long cellid_bsid;
    public int rssi;
    public int type;
    public List<neigh_cell_t> neighcells = new ArrayList<neigh_cell_t>();
}
