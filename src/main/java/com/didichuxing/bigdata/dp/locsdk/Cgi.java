package com.didichuxing.bigdata.dp.locsdk;

/**
 * One cell the radio hears: country and network codes, area and cell ids, signal in dBm and the
 * radio type (CellTypeEnum ordinal).
 */
public class Cgi {
    public String mcc = "0";
    public String mnc_sid = "0";
    public int lac_nid;
    public long cid_bid;
    public int sig;
    public int type;
}
