package com.didi.sdk.address.city.entity;

import android.text.TextUtils;

import com.didi.sdk.address.R;
import com.didi.sdk.fastframe.view.fastlistview.ListItemBase;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;

/**
 * 城市：id, name, the products that run in it and its search tags (e.g. "sao paulo,sp"); group is
 * the list group the city is shown under, set when the list is built.
 */
public class City implements Serializable, ListItemBase {

    @SerializedName("cityid")
    public int cityId;

    @SerializedName("name")
    public String name;

    /** comma- or space-separated search keys (spelling without accents, abbreviation) */
    @SerializedName("tags")
    public String tags;

    /** the product ids open in the city; none means every product */
    @SerializedName("products")
    public ArrayList<Integer> products;

    public String group;

    private transient ArrayList<String> tagList;

    @Override
    public int getLayoutId() {
        return R.layout.one_address_city_list_item;
    }

    /**
     * Splits tags into the keys contains() matches against.
     */
    public void splitTags() {
        tagList = new ArrayList<String>();
        if (TextUtils.isEmpty(tags)) {
            return;
        }
        for (String tag : tags.split("[,;|\\s]+")) {
            if (!TextUtils.isEmpty(tag)) {
                tagList.add(tag.toLowerCase(Locale.ROOT));
            }
        }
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
        if (tagList == null) {
            splitTags();
        }
        for (String tag : tagList) {
            if (tag.startsWith(key)) {
                return true;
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
        return "City{" +
                "cityId=" + cityId +
                ", name='" + name + '\'' +
                ", group='" + group + '\'' +
                '}';
    }
}
