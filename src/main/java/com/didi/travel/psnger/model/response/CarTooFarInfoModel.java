/*
 * Carries the texts of a two-button prompt, read from a response object: the message, the ok and
 * cancel labels, and a call value.
 */
package com.didi.travel.psnger.model.response;

import com.didi.hotpatch.Hack;
import com.didi.travel.psnger.net.base.BaseObject;

import org.json.JSONObject;

public class CarTooFarInfoModel extends BaseObject {
    public String button_cancel;
    public String button_ok;
    public String call;
    public String message;

    public CarTooFarInfoModel() {
        // Hotpatch class reference; never runs
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    protected void parse(JSONObject object) {
        super.parse(object);
        // Fields are filled only for a non-null object; otherwise they keep their default null.
        // Any missing key reads as an empty string.
        if (object != null) {
            this.button_cancel = object.optString("button_cancel");
            this.button_ok = object.optString("button_ok");
            this.message = object.optString("message");
            this.call = object.optString("call");
        }
    }
}
