/*
 * Holds one URL read from a response object. parse fills it with optString, so a missing key gives
 * an empty string rather than null. toString renders it as CarQuestionNaire{url='...'}.
 */
package com.didi.travel.psnger.model.response;

import com.didi.hotpatch.Hack;
import com.didi.travel.psnger.net.base.BaseObject;

import org.json.JSONObject;

public class CarQuestionNaire extends BaseObject {
    private static final long serialVersionUID = 1;
    public String url;

    public CarQuestionNaire() {
        // Hotpatch class reference; never runs
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {
            }
        }
    }

    public String toString() {
        return "CarQuestionNaire{url='" + this.url + '\'' + '}';
    }

    protected void parse(JSONObject object) {
        super.parse(object);
        this.url = object.optString("url");
    }
}
