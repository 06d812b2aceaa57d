package com.didi.sdk.address.city.entity;

import android.content.Context;

import com.didi.sdk.address.R;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 城市分组: the cities under one initial letter, or the hot cities (type TYPE_HOT) shown first.
 */
public class CityGroup implements Serializable {

    public static final int TYPE_LETTER = 0;
    public static final int TYPE_HOT = 1;

    @SerializedName("name")
    public String name;

    @SerializedName("type")
    public int type = TYPE_LETTER;

    @SerializedName("cities")
    public ArrayList<City> cities;

    /** the hot group's name is shown with the star sign in it (set on the filtered copies) */
    private transient boolean withStar;

    /**
     * The label of the group: its letter, or the localized hot-city label.
     */
    public String getName(Context context) {
        if (type == TYPE_HOT) {
            return context.getString(withStar ? R.string.one_address_search_hot_group_name
                    : R.string.one_address_search_hot_group_name_without_star);
        }
        return name;
    }

    /**
     * A copy of this group with the cities where the product runs (productId -1: all). The hot
     * group is kept only when hot cities are gathered (gatherCity), with the star in its name when
     * hasStar.
     */
    public CityGroup getCityGroup(Context context, int productId, boolean gatherCity, boolean hasStar) {
        CityGroup group = new CityGroup();
        group.name = name;
        group.type = type;
        group.withStar = hasStar;
        group.cities = new ArrayList<City>();
        if (type == TYPE_HOT && !gatherCity) {
            return group;
        }
        if (cities != null) {
            for (City city : cities) {
                if (city != null && city.isOpen(productId)) {
                    group.cities.add(city);
                }
            }
        }
        return group;
    }
}
