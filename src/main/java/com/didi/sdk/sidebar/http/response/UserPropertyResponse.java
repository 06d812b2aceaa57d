/*
 * Wraps a data object whose single field is_vip is kept as the String given, with no conversion to
 * a boolean.
 */
package com.didi.sdk.sidebar.http.response;

import com.didi.sdk.push.http.BaseObject;

import java.io.Serializable;

public class UserPropertyResponse extends BaseObject {
    /**
     * Null until set, so getData().getIs_vip() needs a null check.
     */
    private UserProperty data;

    public UserProperty getData() {
        return data;
    }

    public void setData(UserProperty data) {
        this.data = data;
    }

    public class UserProperty implements Serializable {
        private String is_vip;

        public String getIs_vip() {
            return is_vip;
        }

        public void setIs_vip(String is_vip) {
            this.is_vip = is_vip;
        }

    }
}
