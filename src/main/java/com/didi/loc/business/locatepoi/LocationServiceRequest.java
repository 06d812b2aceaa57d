/*
 * The fields mirror the request's JSON body: a serving cell with its neighbours, heard access
 * points, the user and device, and sensor switches. Every nested object and list starts non-null,
 * and UserInfo's strings start as "", so a partly filled request still carries each part.
 */
package com.didi.loc.business.locatepoi;

import java.util.ArrayList;
import java.util.List;

/**
 * The body of a locate-POI request (sent as JSON): the cells and access points heard, the device
 * and the state of its sensors.
 */
class LocationServiceRequest {

    static class CellInfo {
        public long mcc;
        public long mnc_sid;
        public long lac_nid;
        public long cellid_bsid;
        public int rssi;
        public int type;
        /**
         * Starts empty, so a cell with no neighbours still has a list.
         */
        public List<neigh_cell_t> neighcells = new ArrayList<neigh_cell_t>();
    }

    static class UserInfo {
        public long timestamp;
        public String imei = "";
        public String modellevel = "";
        public String app_id = "";
        public String user_id = "";
    }

    static class UserSensorsInfo {
        public long timestamp;
        public boolean wifi_open_not;
        public boolean wifi_scan_available;
        public boolean gps_open_not;
        public int connect_type;
        public int location_switch_level;
    }

    /**
     * Filled in place by the caller; these objects are never replaced here.
     */
    public CellInfo cell = new CellInfo();
    public List<wifi_info_t> wifis = new ArrayList<wifi_info_t>();
    public UserInfo user_info = new UserInfo();
    public UserSensorsInfo user_sensors_info = new UserSensorsInfo();
    public long version;
    public long trace_id;
    public long valid_flag;
}
