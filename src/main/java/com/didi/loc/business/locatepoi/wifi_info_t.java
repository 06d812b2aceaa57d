package com.didi.loc.business.locatepoi;

/**
 * One access point: BSSID as lowercase hex without colons, signal in dBm, frequency in MHz, the
 * hex UTF-8 SSID (connected access point only), and the scan result's age in ms.
 */
class wifi_info_t {
    public String mac = "";
    public long level;
    public int frequency;
    public String ssid = "";
    public boolean connect;
    public long time_diff;
}
