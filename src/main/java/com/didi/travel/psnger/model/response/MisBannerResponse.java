/*
 * Wraps a banner response: after the base parse it reads "__version", which defaults to "0" when
 * absent, and builds a MisBannerData from the "data" object.
 */
package com.didi.travel.psnger.model.response;

import com.didi.hotpatch.Hack;
import com.didi.travel.psnger.net.base.BaseObject;

import org.json.JSONObject;

public class MisBannerResponse extends BaseObject {
    public String version; //version指针

    public MisBannerData bannerData; //返回数据data

    public MisBannerResponse() {
        if (Boolean.FALSE) {
            try {
                System.out.println(Hack.class);
            } catch (Throwable e) {}
        }
    }

    @Override
    protected void parse(JSONObject object) {
        super.parse(object);
        version = object.optString("__version","0");

        JSONObject dataObj = object.optJSONObject("data");

        // bannerData stays null when "data" is missing or is not an object.
        if (dataObj != null) {
            bannerData = new MisBannerData();
            bannerData.parse(dataObj);
        }
    }
}
