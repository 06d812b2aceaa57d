/*
 * Wraps a reply whose "list_info" JSON array Gson binds into a list of Age items, which callers
 * read and replace through the getter and setter.
 */
package com.didi.sdk.sidebar.http.response;

import com.didi.hotpatch.Hack;
import com.didi.sdk.push.http.BaseObject;
import com.didi.sdk.sidebar.account.mode.Age;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class AgeListResponse extends BaseObject {

    @SerializedName("list_info")
    List<Age> list_info;

    public AgeListResponse() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    public List<Age> getList_info() {
        // Returns the list as received, or null when no list was ever set.
        return list_info;
    }

    public void setList_info(List<Age> list_info) {
        this.list_info = list_info;
    }
}
