/*
 * Parses a data object that can hold four panel sections (start page, confirm, waiting and
 * running) into four public lists of item models. For each section present, parseItems finds the
 * first of three sid keys in that section, records it in curSid and reads its "data" array. The
 * "T" string of each array element picks one of six item model classes, which then parse that
 * element, and elements of any other type are dropped. Results are appended to the lists and never
 * cleared, so parsing twice adds the items again. curSid keeps the sid of the last section parsed
 * that had one, and getCurSid reads it.
 */
package com.didi.onecar.component.misoperation.model;

import com.didi.sdk.push.http.BaseObject;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class MisXpanelData extends BaseObject {
    public List<MisItemModel> homeCache = new ArrayList<>();
    public List<MisItemModel> confirmCache = new ArrayList<>();
    public List<MisItemModel> waitingCache = new ArrayList<>();
    public List<MisItemModel> runningCache = new ArrayList<>();

    private String curSid;
    /**
     * Order matters: parseItems stops at the first of these keys found in a section, so a later
     * key in the same section is ignored.
     */
    private final String[] sidArray = new String[]{"316", "327", "326"};

    @Override
    protected void parse(JSONObject obj) {
        super.parse(obj);
        if (obj != null) {
            JSONObject startPage = obj.optJSONObject("didipas_startpage_xpanel");
            JSONObject confirm = obj.optJSONObject("didipas_confirm_xpanel");
            JSONObject waiting = obj.optJSONObject("didipas_waiting_xpanel");
            JSONObject running = obj.optJSONObject("didipas_running_xpanel");

            // Sections are parsed in this order (start page, confirm, waiting, running), and each
            // one that holds a sid overwrites curSid, so the last such section decides getCurSid.
            if (startPage != null) {
                homeCache.addAll(parseItems(startPage));
            }

            if (confirm != null) {
                confirmCache.addAll(parseItems(confirm));
            }

            if (waiting != null) {
                waitingCache.addAll(parseItems(waiting));
            }

            if (running != null) {
                runningCache.addAll(parseItems(running));
            }
        }
    }

    /**
     * Returns an empty list when none of the sid keys is present or the matching object has no
     * "data" array, and curSid is then left unchanged.
     */
    private List<MisItemModel> parseItems(JSONObject xpanel) {
        List<MisItemModel> itemsList = new ArrayList<>();
        JSONArray array = null;

        for (String sid : sidArray) {
            JSONObject sidObject = xpanel.optJSONObject(sid);
            if (sidObject != null) {
                curSid = sid;
                array = sidObject.optJSONArray("data");
                break;
            }
        }

        if (array != null) {
            for (int i = 0; i < array.length(); i++) {
                JSONObject itemObject = array.optJSONObject(i);
                MisItemModel model = null;
                // A missing "T" yields an empty string, which matches no case, so that element is
                // skipped like any unknown type.
                switch (itemObject.optString("T")) {
                    case "banner": {
                        model = new MisBannerItemModel();
                        model.parse(itemObject);
                        break;
                    }
                    case "bannerImage": {
                        model = new MisBannerImageItemModel();
                        model.parse(itemObject);
                        break;
                    }
                    case "poster": {
                        model = new MisPosterItemModel();
                        model.parse(itemObject);
                        break;
                    }
                    case "posterImage": {
                        model = new MisPosterImageItemModel();
                        model.parse(itemObject);
                        break;
                    }
                    case "entrances": {
                        model = new MisEntranceItemModel();
                        model.parse(itemObject);
                        break;
                    }
                    case "notice": {
                        model = new MisNoticeItemModel();
                        model.parse(itemObject);
                        break;
                    }
                    default:
                        break;
                }

                if (model != null) {
                    itemsList.add(model);
                }
            }
        }
        return itemsList;
    }

    public int getCurSid() {
        // Returns -1 until some section with a sid has been parsed; for example, a curSid of "327"
        // gives 327.
        return curSid == null ? -1 : Integer.valueOf(curSid);
    }
}
