/*
 * Carries the base fields of a point of interest (id, names, addresses, coordinates, tags, weight
 * and city) as a serializable value object; toString joins them into one comma-separated string
 * and uses formatTags to render the tag list inside it.
 */
package com.sdk.poibase.model.poi;

import com.didi.hotpatch.Hack;

import java.io.Serializable;
import java.util.ArrayList;

public class PoiBaseInfo implements Serializable {
    public String poi_id;
    public String displayname;
    public String address;
    public String addressAll;
    public double lat;
    public double lng;
    public String srctag;
    public int is_recommend_absorb;
    public String coordinate_type;
    public ArrayList<Tag> poi_tag;
    public double weight;
    public String city_name;
    /**
     * Defaults to -1 rather than 0 when no city id is assigned.
     */
    public int city_id = -1;

    public PoiBaseInfo() {
        // Boolean.FALSE unboxes to false, so the body never runs and only keeps a reference to
        // Hack.class.
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    @Override
    public String toString() {
        // Fields are written in a fixed order that differs from the declarations, with weight
        // before tags and city_id before city_name; each value is followed by a comma and no
        // closing brace is added, and a null string prints as "null".
        StringBuilder str = new StringBuilder();
        str.append("{" + poi_id + ",");
        str.append(displayname).append(",");
        str.append(address).append(",");
        str.append(addressAll).append(",");
        str.append(lat).append(",");
        str.append(lng).append(",");
        str.append(srctag).append(",");
        str.append(is_recommend_absorb).append(",");
        str.append(coordinate_type).append(",");
        str.append(weight).append(",");
        str.append(formatTags()).append(",");
        str.append(city_id).append(",");
        str.append(city_name).append(",");

        return str.toString();
    }

    private String formatTags() {
        StringBuilder tagsStr = new StringBuilder("[");
        // A null or empty list yields "[]"; tags are appended with no separator, so two tags give
        // "[{a:1}{b:2}]".
        if (poi_tag != null && poi_tag.size() > 0) {
            for (Tag t : poi_tag) {
                tagsStr.append(t.toString());
            }
        }
        tagsStr.append("]");
        return tagsStr.toString();
    }

    /**
     * Tag is a non-static inner class, so creating one needs an enclosing PoiBaseInfo instance.
     */
    public class Tag implements Serializable {
        public String name;
        public int type;

        public Tag() {
            if (Boolean.FALSE) {
                try {
                    System.out.println(Hack.class);
                } catch (Throwable e) {
                }
            }
        }

        @Override
        public String toString() {
            return "{" + name + ":" + type + "}";
        }
    }


}
