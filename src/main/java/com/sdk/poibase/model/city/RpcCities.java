package com.sdk.poibase.model.city;

import android.content.Context;

import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.R;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The city list the server sends: its version and the cities in groups (one per initial letter,
 * and the hot cities).
 */
public class RpcCities implements Serializable {

    @SerializedName("version")
    public int version;

    @SerializedName("errno")
    public int errno;

    @SerializedName("groups")
    public ArrayList<Group> groups;

    /**
     * The cities of all groups in order, each with its group's label, keeping those where the
     * product runs (productId -1: all); the hot group comes along only when hot cities are
     * gathered, with the star in its name when asked. Null when there are no groups.
     */
    public ArrayList<RpcCity> getCities(Context context, int productId, boolean gatherCity, boolean hasStar) {
        if (groups == null || groups.isEmpty()) {
            return null;
        }
        ArrayList<RpcCity> cities = new ArrayList<RpcCity>();
        for (Group group : groups) {
            if (group == null || group.cities == null || (group.type == Group.TYPE_HOT && !gatherCity)) {
                continue;
            }
            String label = group.type == Group.TYPE_HOT
                    ? context.getString(hasStar ? R.string.poi_one_address_search_hot_group_name
                    : R.string.poi_one_address_search_hot_group_name_without_star)
                    : group.name;
            for (RpcCity city : group.cities) {
                if (city != null && city.isOpen(productId)) {
                    city.group = label;
                    cities.add(city);
                }
            }
        }
        return cities;
    }

    /**
     * 城市分组: the cities under one initial letter, or the hot cities (TYPE_HOT).
     */
    public static class Group implements Serializable {
        public static final int TYPE_LETTER = 0;
        public static final int TYPE_HOT = 1;

        @SerializedName("name")
        public String name;

        @SerializedName("type")
        public int type;

        @SerializedName("cities")
        public ArrayList<RpcCity> cities;
    }
}
