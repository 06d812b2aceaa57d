/*
 * Fills either a link or a phone number from a JSON object. When "point_link" is present, url and
 * name come from that nested object and parsing stops, even if its value isn't an object;
 * otherwise the whole object's text is searched for a phone number.
 */
package com.didi.travel.psnger.model.response;

import android.util.Patterns;

import com.didi.hotpatch.Hack;
import com.didi.travel.psnger.net.base.BaseObject;

import java.util.regex.Matcher;

import org.json.JSONObject;

public class RedirectActionModel extends BaseObject {

    public String phone;
    public String linkName;
    public String pointLink;

    public RedirectActionModel() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public void parse(JSONObject json) {
        super.parse(json);
        if (json.has("point_link")) {
            JSONObject obj = json.optJSONObject("point_link");
            if (obj != null) {
                pointLink = obj.optString("url");
                linkName = obj.optString("name");
            }
            return;
        }
        // The pattern runs over the serialized JSON, so a number in any key or value can match,
        // and only the first match is used.
        Matcher matcher = Patterns.PHONE.matcher(json.toString());
        if (matcher.find()) {
            // Matches of 5 characters or fewer are dropped; for example, "12345" leaves phone
            // null.
            if (matcher.end() - matcher.start() > 5) {
                phone = matcher.group();
            }
        }
    }

}
