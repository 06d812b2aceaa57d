package com.sdk.poibase.model.city;

import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.sdk.poibase.ListItemBase;
import com.sdk.poibase.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

/**
 * A city of the city list: id, name, centre, the products that run in it and its search tags;
 * group is the list group it is shown under, set when the list is built.
 */
public class RpcCity implements Serializable, ListItemBase {

    @SerializedName("cityid")
    public int cityId;

    @SerializedName("name")
    public String name;

    @SerializedName("lat")
    public double lat;

    @SerializedName("lng")
    public double lng;

    /** comma- or space-separated search keys (spelling without accents, abbreviation) */
    @SerializedName("tags")
    public String tags;

    /** the product ids open in the city; none means every product */
    @SerializedName("products")
    public ArrayList<Integer> products;

    public String group;

    @Override
    public int getLayoutId() {
        return R.layout.poi_one_address_city_list_item;
    }

    /**
     * Whether the typed text finds this city: part of its name, or the start of one of its tags
     * (case ignored).
     */
    public boolean contains(String query) {
        if (TextUtils.isEmpty(query)) {
            return false;
        }
        String key = query.toLowerCase(Locale.ROOT);
        if (name != null && name.toLowerCase(Locale.ROOT).contains(key)) {
            return true;
        }
        if (!TextUtils.isEmpty(tags)) {
            for (String tag : tags.split("[,;|\\s]+")) {
                if (tag.toLowerCase(Locale.ROOT).startsWith(key)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Whether the product runs in this city; a product id below 0 asks for every city.
     */
    public boolean isOpen(int productId) {
        return productId < 0 || products == null || products.isEmpty() || products.contains(productId);
    }

    @Override
    public String toString() {
        return "RpcCity{cityId=" + cityId + ", name='" + name + "', group='" + group + "'}";
    }
}
