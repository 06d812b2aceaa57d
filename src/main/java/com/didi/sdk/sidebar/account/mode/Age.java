package com.didi.sdk.sidebar.account.mode;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One age range the profile offers (an entry of the common config list of ages): its id and the
 * name shown, e.g. "30-40".
 */
public class Age implements Serializable {
    @SerializedName("list_id")
    private String listId;
    @SerializedName("name")
    private String name;

    public String getListId() {
        return listId;
    }

    public String getName() {
        return name;
    }

    @Override
    public String toString() {
        return "Age{" + listId + "|" + name + "}";
    }
}
