/*
 * Reads the choices a company payment offers from the response's "data" array into id and name
 * items, which getList returns. parse rebuilds the list each time, so items from an earlier parse
 * never survive a second one.
 */
package com.didi.travel.psnger.model.response;

import com.didi.travel.psnger.net.base.BaseObject;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A list the passenger picks from for a company payment: the companies, cost centers or projects
 * (id and name each).
 */
public class PayEnterpriseSelectModel extends BaseObject {

    private List<PayEnterpriseSelectItem> list = new ArrayList<PayEnterpriseSelectItem>();

    @Override
    protected void parse(JSONObject obj) {
        super.parse(obj);
        // Made anew before the null check, so a null object leaves an empty list, not the previous
        // one.
        list = new ArrayList<PayEnterpriseSelectItem>();
        if (obj == null) {
            return;
        }
        JSONArray array = obj.optJSONArray("data");
        // A missing or non-array "data" ends the loop at once. Entries that are not objects are
        // skipped, so the list can be shorter than the array.
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null) {
                list.add(new PayEnterpriseSelectItem(item.optString("id"), item.optString("name")));
            }
        }
    }

    public List<PayEnterpriseSelectItem> getList() {
        return list;
    }

    public static class PayEnterpriseSelectItem implements Serializable {
        private final String id;
        private final String content;

        public PayEnterpriseSelectItem(String id, String content) {
            this.id = id;
            this.content = content;
        }

        public String getId() {
            return id;
        }

        public String getContent() {
            return content;
        }
    }
}
