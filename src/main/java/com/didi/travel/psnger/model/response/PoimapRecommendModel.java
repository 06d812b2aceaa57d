/*
 * Reads the map service's guessed destinations from "toplist" into items, keeping the search id
 * and sample text beside them. parse clears toplist first and fills it in array order, skipping
 * entries that are not objects.
 */
package com.didi.travel.psnger.model.response;

import com.didi.travel.psnger.net.base.BaseObject;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The destinations the map service guesses the passenger goes to (toplist), with the search's id
 * and the sample it was made from.
 */
public class PoimapRecommendModel extends BaseObject {
    public String searchid;
    public String sample_info;
    /**
     * Starts empty so a model that was never parsed shows no items rather than null.
     */
    public List<PoimapRecommendToplistItem> toplist = new ArrayList<PoimapRecommendToplistItem>();

    @Override
    public void parse(JSONObject obj) {
        super.parse(obj);
        // Reset before the null check, so a null object yields an empty toplist, while searchid
        // and sample_info keep any earlier values.
        toplist = new ArrayList<PoimapRecommendToplistItem>();
        if (obj == null) {
            return;
        }
        searchid = obj.optString("searchid");
        sample_info = obj.optString("sample_info");
        JSONArray array = obj.optJSONArray("toplist");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            if (json == null) {
                continue;
            }
            PoimapRecommendToplistItem item = new PoimapRecommendToplistItem();
            item.poiid = json.optString("poiid");
            item.displayname = json.optString("displayname");
            item.address = json.optString("address");
            item.addressall = json.optString("addressall");
            // A missing or non-numeric position reads as 0, so an item without lat and lng sits at
            // 0,0 and can't be told apart from a real point there by these fields alone.
            item.lat = json.optDouble("lat", 0d);
            item.lng = json.optDouble("lng", 0d);
            item.srctag = json.optString("srctag");
            // cotype and area likewise read as 0 when absent.
            item.cotype = json.optInt("cotype");
            item.area = json.optLong("area");
            item.poi_ui_tag = json.optString("poi_ui_tag");
            toplist.add(item);
        }
    }

    /**
     * A guessed destination: the place (id, name, address, position, city area) and how it is
     * tagged ("home", "company").
     */
    public static class PoimapRecommendToplistItem implements Serializable {
        public String poiid;
        public String displayname;
        public String address;
        public String addressall;
        public double lat;
        public double lng;
        public String srctag;
        public int cotype;
        public long area;
        public String poi_ui_tag;
    }
}
