/*
 * Gson-mapped history response extending BaseObject, carrying waiting and done order lists under
 * the JSON keys order_waiting and order_done plus a paging flag.
 */
package com.didi.sdk.sidebar.history.model;

import com.didi.sdk.push.http.BaseObject;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class HistoryOrdersResponse extends BaseObject {

    /**
     * Has no SerializedName, so it maps from the JSON key havenext by field name; it is an int, so
     * callers compare numbers.
     */
    private int havenext; // 是否有下一页数据

    /**
     * Gson leaves either list null when its key is absent, so callers must null-check the getters.
     */
    @SerializedName("order_waiting")
    private List<HistoryOrder> waitingOrderList;

    @SerializedName("order_done")
    private List<HistoryOrder> doneOrderList;


    public int getHavenext() {
        return havenext;
    }

    public void setHavenext(int havenext) {
        this.havenext = havenext;
    }

    public List<HistoryOrder> getWaitingOrderList() {
        return waitingOrderList;
    }

    public void setWaitingOrderList(List<HistoryOrder> waitingOrderList) {
        this.waitingOrderList = waitingOrderList;
    }

    public List<HistoryOrder> getDoneOrderList() {
        return doneOrderList;
    }

    public void setDoneOrderList(List<HistoryOrder> doneOrderList) {
        this.doneOrderList = doneOrderList;
    }

}
