/*
 * Maps a response holding list_info, a list of Trade entries, each with a name and list_id, plus
 * an isChecked flag for selection state.
 */
package com.didi.sdk.sidebar.http.response;

import com.didi.sdk.push.http.BaseObject;

import java.io.Serializable;
import java.util.ArrayList;

public class TradeListResponse extends BaseObject {
    public class Trade implements Serializable {
        private String name;
        private String list_id;
        /**
         * Defaults to false until setIsChecked is called or the mapper finds a matching key.
         */
        private boolean isChecked;

        public boolean isChecked() {
            return isChecked;
        }

        public void setIsChecked(boolean isChecked) {
            this.isChecked = isChecked;

        }

        public String getName() {
            return name;

        }

        public void setName(String name) {
            this.name = name;

        }

        public String getListid() {
            return list_id;
        }

        public void setListid(String list_id) {
            this.list_id = list_id;
        }

    }

    /**
     * Null until set. The setter stores the given list as is, so later changes to that list show
     * through getListInfo.
     */
    private ArrayList<Trade> list_info;

    public ArrayList<Trade> getListInfo() {
        return list_info;
    }

    public void setListInfo(ArrayList<Trade> tExtra) {
        this.list_info = tExtra;
    }

}
