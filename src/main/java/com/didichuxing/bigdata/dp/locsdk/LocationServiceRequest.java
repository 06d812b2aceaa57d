package com.didichuxing.bigdata.dp.locsdk;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What a network location request sends: the cells and access points heard, the device and the
 * state of its sensors. The loop fills one request from the wifi receiver and hands a copy of it
 * to the strategy for each pass.
 */
class LocationServiceRequest implements Serializable, Cloneable {

    static class UserInfo implements Serializable {
        public long timestamp;
        public String imei = "";
        public String modellevel = "";
        public String app_id = "";
        public String phone = "";
        public String user_id = "";
        public String app_version = "";
    }

    static class UserSensorsInfo implements Serializable {
        public long timestamp;
        public boolean wifi_open_not;
        public boolean wifi_scan_available;
        public boolean gps_open_not;
        public int connect_type;
        public float air_press;
        public float light_value;
        public long gps_inter;
        public int location_switch_level;
        public int location_permission;
    }

    public cell_info_t cell = new cell_info_t();
    public List<wifi_info_t> wifis = new ArrayList<wifi_info_t>();
    public UserInfo user_info = new UserInfo();
    public UserSensorsInfo user_sensors_info = new UserSensorsInfo();
    public long version;
    public long trace_id;
    public long valid_flag;
    public String listeners_info = "";

    /**
     * A copy sharing nothing with this request, made by serializing it.
     */
    public Object deepClone() throws IOException, ClassNotFoundException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ObjectOutputStream out = new ObjectOutputStream(bytes);
        out.writeObject(this);
        out.close();
        ObjectInputStream in = new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        try {
            return in.readObject();
        } finally {
            in.close();
        }
    }

    /**
     * A copy with its own wifi and neighbour lists; the entries themselves are shared.
     */
    @Override
    public Object clone() throws CloneNotSupportedException {
        LocationServiceRequest copy = (LocationServiceRequest) super.clone();
        copy.wifis = new ArrayList<wifi_info_t>(wifis);
        cell_info_t cellCopy = new cell_info_t();
        cellCopy.mcc = cell.mcc;
        cellCopy.mnc_sid = cell.mnc_sid;
        cellCopy.lac_nid = cell.lac_nid;
        cellCopy.cellid_bsid = cell.cellid_bsid;
        cellCopy.rssi = cell.rssi;
        cellCopy.type = cell.type;
        cellCopy.neighcells = new ArrayList<neigh_cell_t>(cell.neighcells);
        copy.cell = cellCopy;
        return copy;
    }
}
