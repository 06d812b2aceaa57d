/*
 * Builds the evaluation options from a response: parse reads the "tags" array, taken from "data"
 * when that object exists and otherwise from the top level, into one CarEvaluateTag per level
 * object, each filled with EvaluateTagImpl id and text pairs from its "tag_list".
 */
package com.didi.travel.psnger.model.response;

import com.didi.travel.psnger.net.base.BaseObject;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * What the passenger can evaluate a trip with: for each level (star) its text and the tags to
 * pick.
 */
public class CarNoEvaluateData extends BaseObject {
    public List<CarEvaluateTag> tags = new ArrayList<CarEvaluateTag>();

    @Override
    public void parse(JSONObject obj) {
        super.parse(obj);
        if (obj == null) {
            return;
        }
        JSONObject data = obj.optJSONObject("data");
        JSONArray levels = (data != null ? data : obj).optJSONArray("tags");
        // The list is replaced before the null check, so a response without "tags" leaves it empty
        // instead of keeping earlier entries.
        tags = new ArrayList<CarEvaluateTag>();
        if (levels == null) {
            return;
        }
        for (int i = 0; i < levels.length(); i++) {
            JSONObject level = levels.optJSONObject(i);
            // Entries that aren't objects are skipped, so tags can hold fewer items than the
            // array; an array of one object and one number yields one tag.
            if (level == null) {
                continue;
            }
            CarEvaluateTag tag = new CarEvaluateTag();
            tag.level = level.optInt("level");
            tag.level_text = level.optString("level_text");
            tag.negative_text = level.optString("negative_text");
            JSONArray list = level.optJSONArray("tag_list");
            // A missing tag_list leaves the level with its empty list.
            for (int j = 0; list != null && j < list.length(); j++) {
                JSONObject item = list.optJSONObject(j);
                if (item != null) {
                    tag.tag_list.add(new EvaluateTagImpl(item.optInt("id"), item.optString("text")));
                }
            }
            tags.add(tag);
        }
    }

    public static class CarEvaluateTag implements Serializable {
        public int level;
        public String level_text;
        public String negative_text;
        public List<EvaluateTagImpl> tag_list = new ArrayList<EvaluateTagImpl>();
    }

    /**
     * An immutable id and text pair whose final fields are set only by the constructor.
     */
    public static class EvaluateTagImpl implements Serializable {
        private final int id;
        private final String text;

        public EvaluateTagImpl(int id, String text) {
            this.id = id;
            this.text = text;
        }

        public int getId() {
            return id;
        }

        public String getText() {
            return text;
        }
    }
}
