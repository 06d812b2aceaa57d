/*
 * Holds a queue position reply: after the base parse it copies the wait text, alarm text and
 * position from the JSON object, and optString or optInt give an empty string or zero when a key
 * is absent.
 */
package com.didi.travel.psnger.model.response;

import com.didi.hotpatch.Hack;
import com.didi.travel.psnger.net.base.BaseObject;

import org.json.JSONObject;

public class LineupInfo extends BaseObject {

    public String waitText;
    public int prePos;
    public String alarmText;

    public LineupInfo() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    public void parse(JSONObject object) {
        super.parse(object);
        alarmText = object.optString("alarmText");
        // The position is read from the key "pos", not "prePos".
        prePos = object.optInt("pos");
        waitText = object.optString("waitText");
    }
}
